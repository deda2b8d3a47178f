/*
 * Checks that each object read by id, or taken from the componente list, can be changed and saved
 * again without a parent and without losing values the read filled or left null.
 */
package dao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.sql.Connection;

import org.junit.jupiter.api.Test;

import pojo.Actividad;
import pojo.Componente;
import pojo.Producto;
import pojo.Subcomponente;
import pojo.Subproducto;

class RelecturaTest {
	@Test
	void loLeidoPorIdSeCambiaYSeGuardaDeNuevo() throws Exception {
		try (Connection connection = BaseDatos.conexion()) {
			BaseDatos.Arbol arbol = BaseDatos.arbol(connection, "juan");

			Componente componente = ComponenteDAO.getComponentePorId(arbol.componente.id, connection);
			// BaseDatos.nuevo never set snip, so the read leaves it null.
			assertNull(componente.snip);
			componente.nombre = "Componente cambiado";
			// The read object has an id, so this save updates it and needs no parent proyecto.
			ComponenteDAO.guardarComponente(componente, null, connection);
			assertEquals("Componente cambiado", ComponenteDAO.getComponentePorId(componente.id, connection).nombre);

			// An element of the list is saved the same way, and its update must not set snip.
			componente = ComponenteDAO.getComponentesPorProyecto(arbol.proyecto.id, connection).get(0);
			assertNull(componente.snip);
			componente.nombre = "Componente de la lista";
			ComponenteDAO.guardarComponente(componente, null, connection);
			componente = ComponenteDAO.getComponentePorId(componente.id, connection);
			assertEquals("Componente de la lista", componente.nombre);
			assertNull(componente.snip);

			Subcomponente subcomponente = SubComponenteDAO.getSubComponentePorId(arbol.subcomponente.id, connection);
			assertNull(subcomponente.snip);
			subcomponente.nombre = "Subcomponente cambiado";
			SubComponenteDAO.guardarSubComponente(subcomponente, null, connection);
			subcomponente = SubComponenteDAO.getSubComponentePorId(subcomponente.id, connection);
			assertEquals("Subcomponente cambiado", subcomponente.nombre);
			assertNull(subcomponente.snip);

			Producto producto = ProductoDAO.getProductoPorId(arbol.producto.id, connection);
			// The arbol producto hangs under the subcomponente, so componenteId reads back null
			// and must stay null after the update.
			assertNull(producto.componenteId);
			producto.nombre = "Producto cambiado";
			// Both parents are null: an update needs neither.
			ProductoDAO.guardarProducto(producto, null, null, connection);
			producto = ProductoDAO.getProductoPorId(producto.id, connection);
			assertEquals("Producto cambiado", producto.nombre);
			assertNull(producto.componenteId);

			Subproducto subproducto = SubproductoDAO.getSubproductoPorId(arbol.subproducto.id, connection);
			assertNull(subproducto.snip);
			subproducto.nombre = "Subproducto cambiado";
			SubproductoDAO.guardarSubproducto(subproducto, null, connection);
			subproducto = SubproductoDAO.getSubproductoPorId(subproducto.id, connection);
			assertEquals("Subproducto cambiado", subproducto.nombre);
			assertNull(subproducto.snip);

			// The actividad is first saved new, with the default parent tipo 1 and id 1, so there
			// is a row to read.
			Actividad actividad = BaseDatos.nuevo(Actividad.class, "Actividad", "juan");
			ActividadDAO.guardarActividad(actividad, connection);
			actividad = ActividadDAO.getActividadPorId(actividad.id, connection);
			assertNull(actividad.snip);
			actividad.nombre = "Actividad cambiada";
			// Saved with its id, so this updates the same row that is read back below.
			ActividadDAO.guardarActividad(actividad, connection);
			actividad = ActividadDAO.getActividadPorId(actividad.id, connection);
			assertEquals("Actividad cambiada", actividad.nombre);
			assertNull(actividad.snip);
		}
	}
}
