/*
 * Checks that getColaboradorPorId returns all four name columns of a row inserted directly with
 * SQL.
 */
package dao;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Connection;

import org.junit.jupiter.api.Test;

import pojo.Colaborador;

class ColaboradorDAOTest {
	@Test
	void leeLosCuatroNombres() throws Exception {
		try (Connection connection = BaseDatos.conexion()) {
			// The table is filled by plain SQL, so the test depends only on the read side of the
			// DAO.
			BaseDatos.ejecutar(connection, "INSERT INTO colaborador(id, pnombre, snombre, papellido, sapellido) VALUES (?, ?, ?, ?, ?)",
					3, "Ana", "Maria", "Lopez", "Garcia");

			Colaborador colaborador = ColaboradorDAO.getColaboradorPorId(3, connection);
			assertEquals(3, colaborador.id);
			assertEquals("Ana", colaborador.pnombre);
			assertEquals("Maria", colaborador.snombre);
			assertEquals("Lopez", colaborador.papellido);
			assertEquals("Garcia", colaborador.sapellido);
		}
	}
}
