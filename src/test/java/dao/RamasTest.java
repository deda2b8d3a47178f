/*
 * Checks behaviour shared by the DAOs across the branch: access rows when admin creates, saves on
 * a closed connection, failed saves, and reads of ids with no row.
 */
package dao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;

import org.junit.jupiter.api.Test;

import pojo.Actividad;
import pojo.Componente;
import pojo.Producto;
import pojo.Proyecto;
import pojo.Subcomponente;
import pojo.Subproducto;

class RamasTest {
	/**
	 * When admin is the creator each table gets a single admin row, not the creator-plus-admin
	 * pair other creators get.
	 */
	@Test
	void elCreadorAdminTieneUnSoloAcceso() throws Exception {
		try (Connection connection = BaseDatos.conexion()) {
			BaseDatos.arbol(connection, "admin");
			// The default objetoTipo and objetoId of 1 put this actividad under componente 1 of
			// the tree just saved.
			ActividadDAO.guardarActividad(BaseDatos.nuevo(Actividad.class, "Actividad", "admin"), connection);
			for (String tabla : new String[] { "proyecto", "componente", "subcomponente", "producto", "subproducto", "actividad" }) {
				// The table name is the failure message, showing which DAO wrote a different
				// count.
				assertEquals(1, BaseDatos.contar(connection, "SELECT count(*) FROM " + tabla + "_usuario WHERE usuario=?", "admin"), tabla);
			}
		}
	}

	@Test
	void unaConexionCerradaDejaElObjetoComoEstaba() throws Exception {
		// Closed before use and kept out of try-with-resources, since there is nothing left to
		// close.
		Connection connection = BaseDatos.conexion();
		connection.close();
		Proyecto proyecto = ProyectoDAO.guardarProyecto(BaseDatos.nuevo(Proyecto.class, "Proyecto", "juan"), connection);
		// Unlike the failed saves in the next test, these return the object, not null, with id and
		// treePath still null; each one becomes the parent of the next save.
		Componente componente = ComponenteDAO.guardarComponente(BaseDatos.nuevo(Componente.class, "Componente", "juan"), proyecto, connection);
		Subcomponente subcomponente = SubComponenteDAO.guardarSubComponente(BaseDatos.nuevo(Subcomponente.class, "Subcomponente", "juan"),
				componente, connection);
		Producto producto = ProductoDAO.guardarProducto(BaseDatos.nuevo(Producto.class, "Producto", "juan"), componente, null, connection);
		Subproducto subproducto = SubproductoDAO.guardarSubproducto(BaseDatos.nuevo(Subproducto.class, "Subproducto", "juan"), producto,
				connection);
		Actividad actividad = ActividadDAO.guardarActividad(BaseDatos.nuevo(Actividad.class, "Actividad", "juan"), connection);
		// Pairs each object's id with its treePath; both must stay null.
		for (Object[] objeto : new Object[][] { { proyecto.id, proyecto.treePath }, { componente.id, componente.treePath },
				{ subcomponente.id, subcomponente.treePath }, { producto.id, producto.treePath },
				{ subproducto.id, subproducto.treePath }, { actividad.id, actividad.treePath } }) {
			assertNull(objeto[0]);
			assertNull(objeto[1]);
		}
	}

	/**
	 * Builds a new object whose null estado makes its save fail.
	 */
	private static <T> T sinEstado(Class<T> clase) throws Exception {
		T objeto = BaseDatos.nuevo(clase, clase.getSimpleName(), "juan");
		clase.getField("estado").set(objeto, null);
		return objeto;
	}

	/**
	 * A failed save returns null and leaves the object's id null, yet with a null creator the row
	 * is still written and its id kept.
	 */
	@Test
	void unGuardadoFallidoDaNullYDejaElIdDeLaFilaEscrita() throws Exception {
		try (Connection connection = BaseDatos.conexion()) {
			BaseDatos.Arbol arbol = BaseDatos.arbol(connection, "juan");
			Proyecto proyecto = sinEstado(Proyecto.class);
			Componente componente = sinEstado(Componente.class);
			Subcomponente subcomponente = sinEstado(Subcomponente.class);
			Producto producto = sinEstado(Producto.class);
			Subproducto subproducto = sinEstado(Subproducto.class);
			Actividad actividad = sinEstado(Actividad.class);
			assertNull(ProyectoDAO.guardarProyecto(proyecto, connection));
			assertNull(ComponenteDAO.guardarComponente(componente, arbol.proyecto, connection));
			assertNull(SubComponenteDAO.guardarSubComponente(subcomponente, arbol.componente, connection));
			assertNull(ProductoDAO.guardarProducto(producto, arbol.componente, null, connection));
			assertNull(SubproductoDAO.guardarSubproducto(subproducto, arbol.producto, connection));
			assertNull(ActividadDAO.guardarActividad(actividad, connection));
			for (Integer id : new Integer[] { proyecto.id, componente.id, subcomponente.id, producto.id, subproducto.id, actividad.id }) {
				assertNull(id);
			}

			// componente.id is still null, so this save inserts it as a new row.
			componente.estado = 1;
			ComponenteDAO.guardarComponente(componente, arbol.proyecto, connection);
			assertEquals("Componente", ComponenteDAO.getComponentePorId(componente.id, connection).nombre);

			// Null usuarioCreo: the save returns null, but the proyecto row exists and
			// sinCreador.id points to it.
			Proyecto sinCreador = BaseDatos.nuevo(Proyecto.class, "Proyecto", null);
			assertNull(ProyectoDAO.guardarProyecto(sinCreador, connection));
			assertEquals("Proyecto", ProyectoDAO.getProyectoPorId(sinCreador.id, connection).nombre);
		}
	}

	/**
	 * A missing id yields an object with a null id rather than null, and a proyecto with no
	 * componentes yields an empty list.
	 */
	@Test
	void unIdSinFilaDaUnObjetoVacio() throws Exception {
		try (Connection connection = BaseDatos.conexion()) {
			BaseDatos.arbol(connection, "juan");
			assertNull(ProyectoDAO.getProyectoPorId(99, connection).id);
			assertNull(ComponenteDAO.getComponentePorId(99, connection).id);
			assertTrue(ComponenteDAO.getComponentesPorProyecto(99, connection).isEmpty());
			assertNull(SubComponenteDAO.getSubComponentePorId(99, connection).id);
			assertNull(ProductoDAO.getProductoPorId(99, connection).id);
			assertNull(SubproductoDAO.getSubproductoPorId(99, connection).id);
			assertNull(ActividadDAO.getActividadPorId(99, connection).id);
			assertNull(AsignacionRaciDAO.getAsignacionPorRolTarea(99, 1, "r", null, connection).id);
			assertNull(ColaboradorDAO.getColaboradorPorId(99, connection).id);
		}
	}
}
