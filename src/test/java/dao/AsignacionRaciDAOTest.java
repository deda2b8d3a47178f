/*
 * Checks the raci lookup by objeto, role and optional linea base against rows inserted directly
 * with SQL.
 */
package dao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.sql.Connection;

import org.junit.jupiter.api.Test;

import pojo.AsignacionRaci;

class AsignacionRaciDAOTest {
	@Test
	void buscaRolActivoSinDistinguirMayusculasYPorLineaBase() throws Exception {
		try (Connection connection = BaseDatos.conexion()) {
			String insertar = "INSERT INTO asignacion_raci(id, colaboradorid, rol_raci, objeto_id, objeto_tipo, estado, linea_base) VALUES (?, ?, ?, ?, ?, ?, ?)";
			// Row 1 is active (estado 1) with role R; row 2 has role A but estado 0, so no lookup
			// below finds it.
			BaseDatos.ejecutar(connection, insertar, 1, 7, "R", 4, 1, 1, "|lb1|");
			BaseDatos.ejecutar(connection, insertar, 2, 8, "A", 4, 1, 0, "|lb1|");

			// Lower-case r still finds row 1, and a null linea base applies no linea base filter.
			AsignacionRaci asignacion = AsignacionRaciDAO.getAsignacionPorRolTarea(4, 1, "r", null, connection);
			assertEquals(1, asignacion.id);
			assertEquals(7, asignacion.colaboradorId);
			assertEquals("R", asignacion.rolRaci);
			assertEquals(1, AsignacionRaciDAO.getAsignacionPorRolTarea(4, 1, "R", "lb1", connection).id);
			// The stored value |lb1| matches lb1 but not lb2; a miss gives an object with a null
			// id, not null.
			assertNull(AsignacionRaciDAO.getAsignacionPorRolTarea(4, 1, "r", "lb2", connection).id);
			assertNull(AsignacionRaciDAO.getAsignacionPorRolTarea(4, 1, "a", null, connection).id);
			assertNull(AsignacionRaciDAO.getAsignacionPorRolTarea(4, 2, "r", null, connection).id);
		}
	}
}
