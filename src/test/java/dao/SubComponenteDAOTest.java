/*
 * Checks the subcomponente that BaseDatos.arbol saves: two access rows, then a read by id that
 * returns its name, parent componente id and the treePath the save set.
 */
package dao;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Connection;

import org.junit.jupiter.api.Test;

import pojo.Subcomponente;

class SubComponenteDAOTest {
	@Test
	void guardaSubcomponenteBajoComponenteYLoLee() throws Exception {
		try (Connection connection = BaseDatos.conexion()) {
			BaseDatos.Arbol arbol = BaseDatos.arbol(connection, "juan");
			// The save writes two subcomponente_usuario rows for creator juan.
			assertEquals(2, BaseDatos.contar(connection, "SELECT count(*) FROM subcomponente_usuario WHERE subcomponenteid=?",
					arbol.subcomponente.id));

			Subcomponente leido = SubComponenteDAO.getSubComponentePorId(arbol.subcomponente.id, connection);
			assertEquals(arbol.subcomponente.id, leido.id);
			assertEquals("Subcomponente", leido.nombre);
			assertEquals(arbol.componente.id, leido.componenteId);
			assertEquals(arbol.subcomponente.treePath, leido.treePath);
		}
	}
}
