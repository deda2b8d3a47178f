package dao;

import static org.junit.jupiter.api.Assertions.assertEquals;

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
			assertEquals(2, BaseDatos.contar(connection,
					"SELECT count(*) FROM proyecto_usuario WHERE proyectoid=? AND usuario IN (?, ?) AND usuario_creo=?",
					1, "juan", "admin", "juan"));

			Proyecto leido = ProyectoDAO.getProyectoPorId(proyecto.id, connection);
			assertEquals("Carretera", leido.nombre);
			assertEquals("10000001", leido.treePath);
			assertEquals("juan", leido.usuarioCreo);

			leido.nombre = "Puente";
			ProyectoDAO.guardarProyecto(leido, connection);
			assertEquals("Puente", ProyectoDAO.getProyectoPorId(proyecto.id, connection).nombre);
			assertEquals(1, BaseDatos.contar(connection, "SELECT count(*) FROM proyecto"));
		}
	}
}
