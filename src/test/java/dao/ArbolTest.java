/*
 * Checks the tree paths BaseDatos.arbol produces: in a fresh database the first row at each level
 * has id 1, so each level appends 10000000 + 1 = 10000001 to its parent's path, growing the string
 * by eight digits.
 */
package dao;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Connection;

import org.junit.jupiter.api.Test;

class ArbolTest {
	@Test
	void cadaNivelAgregaUnSegmentoDeOchoDigitos() throws Exception {
		try (Connection connection = BaseDatos.conexion()) {
			BaseDatos.Arbol arbol = BaseDatos.arbol(connection, "juan");
			assertEquals("10000001", arbol.proyecto.treePath);
			assertEquals("1000000110000001", arbol.componente.treePath);
			assertEquals("100000011000000110000001", arbol.subcomponente.treePath);
			assertEquals("10000001100000011000000110000001", arbol.producto.treePath);
			assertEquals("1000000110000001100000011000000110000001", arbol.subproducto.treePath);
		}
	}
}
