/*
 * Checks the subproducto that BaseDatos.arbol saves: two access rows, then a read by id returning
 * its name, parent producto id and the treePath the save set.
 */
package dao;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Connection;

import org.junit.jupiter.api.Test;

import pojo.Subproducto;

class SubproductoDAOTest {
	@Test
	void guardaSubproductoBajoProductoYLoLee() throws Exception {
		try (Connection connection = BaseDatos.conexion()) {
			BaseDatos.Arbol arbol = BaseDatos.arbol(connection, "juan");
			// The save writes two subproducto_usuario rows for creator juan.
			assertEquals(2, BaseDatos.contar(connection, "SELECT count(*) FROM subproducto_usuario WHERE subproductoid=?",
					arbol.subproducto.id));

			Subproducto leido = SubproductoDAO.getSubproductoPorId(arbol.subproducto.id, connection);
			assertEquals(arbol.subproducto.id, leido.id);
			assertEquals("Subproducto", leido.nombre);
			assertEquals(arbol.producto.id, leido.productoId);
			assertEquals(arbol.subproducto.treePath, leido.treePath);
		}
	}
}
