/*
 * Checks a proyecto's first save and a later update through ProyectoDAO.guardarProyecto on one
 * fresh database.
 */
package dao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.sql.Connection;

import org.junit.jupiter.api.Test;

import pojo.Proyecto;

class ProyectoDAOTest {
	@Test
	void guardaProyectoNuevoYLoActualiza() throws Exception {
		try (Connection connection = BaseDatos.conexion()) {
			Proyecto proyecto = BaseDatos.nuevo(Proyecto.class, "Carretera", "juan");
			ProyectoDAO.guardarProyecto(proyecto, connection);
			assertEquals(1, proyecto.id);
			assertEquals("10000001", proyecto.treePath);
			// A creator other than admin gets two proyecto_usuario rows, one for the creator and
			// one for admin, both recording juan as creator.
			assertEquals(2, BaseDatos.contar(connection,
					"SELECT count(*) FROM proyecto_usuario WHERE proyectoid=? AND usuario IN (?, ?) AND usuario_creo=?",
					1, "juan", "admin", "juan"));

			Proyecto leido = ProyectoDAO.getProyectoPorId(proyecto.id, connection);
			assertEquals("Carretera", leido.nombre);
			assertEquals("10000001", leido.treePath);
			assertEquals("juan", leido.usuarioCreo);
			assertNull(leido.snip);

			leido.nombre = "Puente";
			// leido now has an id, so this save updates row 1; the final count of one proyecto row
			// shows no second insert.
			ProyectoDAO.guardarProyecto(leido, connection);
			leido = ProyectoDAO.getProyectoPorId(proyecto.id, connection);
			assertEquals("Puente", leido.nombre);
			// snip was never set, and the update keeps it null.
			assertNull(leido.snip);
			assertEquals(1, BaseDatos.contar(connection, "SELECT count(*) FROM proyecto"));
		}
	}
}
