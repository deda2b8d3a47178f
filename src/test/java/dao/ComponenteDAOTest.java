/*
 * Checks that ComponenteDAO saves a componente under a proyecto with two access rows and reads it
 * back, and that the list by proyecto keeps only rows with estado and esDeSigade of 1, in id
 * order.
 */
package dao;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Connection;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import pojo.Componente;
import pojo.Proyecto;

class ComponenteDAOTest {
	/**
	 * Saves a componente under the given proyecto with the chosen estado and esDeSigade; every
	 * other Integer is 1 from BaseDatos.nuevo.
	 */
	private static Componente guardar(Proyecto proyecto, int estado, int esDeSigade, Connection connection) throws Exception {
		Componente componente = BaseDatos.nuevo(Componente.class, "Tramo", "juan");
		componente.proyectoId = proyecto.id;
		componente.estado = estado;
		componente.esDeSigade = esDeSigade;
		return ComponenteDAO.guardarComponente(componente, proyecto, connection);
	}

	@Test
	void guardaComponenteBajoProyectoYLoLee() throws Exception {
		try (Connection connection = BaseDatos.conexion()) {
			Proyecto proyecto = ProyectoDAO.guardarProyecto(BaseDatos.nuevo(Proyecto.class, "Carretera", "juan"), connection);
			Componente componente = guardar(proyecto, 1, 1, connection);
			// A creator other than admin gets two componente_usuario rows; RamasTest shows admin
			// alone gets one.
			assertEquals(2, BaseDatos.contar(connection, "SELECT count(*) FROM componente_usuario WHERE componenteid=?", componente.id));

			Componente leido = ComponenteDAO.getComponentePorId(componente.id, connection);
			assertEquals(componente.id, leido.id);
			assertEquals("Tramo", leido.nombre);
			assertEquals(proyecto.id, leido.proyectoId);
			assertEquals(componente.treePath, leido.treePath);
		}
	}

	@Test
	void listaSoloLosActivosDeSigadeDelProyectoPorId() throws Exception {
		try (Connection connection = BaseDatos.conexion()) {
			Proyecto proyecto = ProyectoDAO.guardarProyecto(BaseDatos.nuevo(Proyecto.class, "Carretera", "juan"), connection);
			Proyecto otro = ProyectoDAO.guardarProyecto(BaseDatos.nuevo(Proyecto.class, "Escuela", "juan"), connection);
			Componente primero = guardar(proyecto, 1, 1, connection);
			// Left out of the list: estado 0.
			guardar(proyecto, 0, 1, connection);
			// Left out of the list: esDeSigade 0.
			guardar(proyecto, 1, 0, connection);
			// Left out of the list: it belongs to the other proyecto.
			guardar(otro, 1, 1, connection);
			Componente ultimo = guardar(proyecto, 1, 1, connection);

			List<Componente> lista = ComponenteDAO.getComponentesPorProyecto(proyecto.id, connection);
			// Only primero and ultimo remain, in that order, so the list is sorted by ascending
			// id.
			assertEquals(Arrays.asList(primero.id, ultimo.id), lista.stream().map(c -> c.id).collect(Collectors.toList()));
			// The listed rows carry treePath too, not just ids.
			assertEquals(ultimo.treePath, lista.get(1).treePath);
		}
	}
}
