/*
 * Checks that ActividadDAO builds an actividad's treePath from whichever parent objetoTipo names,
 * nests actividades under actividades, writes two access rows and reads the row back.
 */
package dao;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Connection;

import org.junit.jupiter.api.Test;

import pojo.Actividad;

class ActividadDAOTest {
	/**
	 * Saves a new actividad whose parent is given only by objetoTipo and objetoId; every other
	 * Integer keeps the value 1 from BaseDatos.nuevo.
	 */
	private static Actividad guardar(int objetoTipo, int objetoId, Connection connection) throws Exception {
		Actividad actividad = BaseDatos.nuevo(Actividad.class, "Actividad " + objetoTipo, "juan");
		actividad.objetoTipo = objetoTipo;
		actividad.objetoId = objetoId;
		return ActividadDAO.guardarActividad(actividad, connection);
	}

	@Test
	void guardaActividadBajoCadaTipoDePadre() throws Exception {
		try (Connection connection = BaseDatos.conexion()) {
			BaseDatos.Arbol arbol = BaseDatos.arbol(connection, "juan");
			String[] padres = { arbol.proyecto.treePath, arbol.componente.treePath, arbol.subcomponente.treePath,
					arbol.producto.treePath, arbol.subproducto.treePath };
			Actividad actividad = null;
			for (int tipo = 0; tipo < padres.length; tipo++) {
				// objetoId 1 is valid for every tipo because each level of the fresh tree was
				// saved first and got id 1.
				actividad = guardar(tipo, 1, connection);
				assertEquals(padres[tipo] + (10000000 + actividad.id), actividad.treePath);
			}
			// Tipo 5 with the last actividad's id nests one actividad under another, adding one
			// more segment to that actividad's path.
			Actividad hija = guardar(5, actividad.id, connection);
			assertEquals(actividad.treePath + (10000000 + hija.id), hija.treePath);
			assertEquals(2, BaseDatos.contar(connection, "SELECT count(*) FROM actividad_usuario WHERE actividadid=?", hija.id));

			Actividad leida = ActividadDAO.getActividadPorId(hija.id, connection);
			assertEquals(hija.id, leida.id);
			assertEquals("Actividad 5", leida.nombre);
			assertEquals(actividad.id, leida.objetoId);
			assertEquals(5, leida.objetoTipo);
			assertEquals(hija.treePath, leida.treePath);
		}
	}
}
