/*
 * Runs the save order the DAOs need for a small branch: the proyecto first, since its id and
 * treePath feed the componente, then the componente, whose id the actividad names as its parent.
 * Each save fills id and treePath, which are printed, and a final read by id returns the stored
 * proyecto.
 */
package ejemplo;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Date;

import dao.ActividadDAO;
import dao.ComponenteDAO;
import dao.ProyectoDAO;
import pojo.Actividad;
import pojo.Componente;
import pojo.Proyecto;

/**
 * Saves a proyecto, a componente under it and an actividad under the componente on the stand-in
 * database, then reads the proyecto back. The caller opens the connection and closes it.
 */
public class Ejemplo {
	public static void main(String[] args) throws Exception {
		// A named in-memory H2 database that schema.sql creates on connect; it lasts only while
		// this connection is open.
		try (Connection connection = DriverManager.getConnection(
				"jdbc:h2:mem:ejemplo;MODE=Oracle;INIT=RUNSCRIPT FROM 'classpath:schema.sql'")) {
			Proyecto proyecto = new Proyecto();
			proyecto.nombre = "Carretera";
			proyecto.usuarioCreo = "juan";
			proyecto.fechaCreacion = new Date();
			proyecto.estado = 1;
			proyecto.proyectoTipoId = 1;
			proyecto.unidadEjecutora = 1;
			proyecto.acumulacionCostoId = 1;
			proyecto.duracion = 30;
			proyecto.nivel = 1;
			proyecto.ejercicio = 2026;
			proyecto.entidad = 1;
			proyecto.ejecucionFisicaReal = 0;
			proyecto.proyecto_clase = 1;
			proyecto.projectCargado = 0;
			proyecto.prestamoId = 1;
			// On a fresh database this prints proyecto 1 10000001, as in ArbolTest.
			ProyectoDAO.guardarProyecto(proyecto, connection);
			System.out.println("proyecto " + proyecto.id + " " + proyecto.treePath);

			Componente componente = new Componente();
			componente.nombre = "Tramo norte";
			componente.usuarioCreo = "juan";
			componente.proyectoId = proyecto.id;
			componente.componenteTipoid = 1;
			componente.estado = 1;
			componente.unidadEjecutora = 1;
			componente.acumulacionCostoId = 1;
			componente.duracion = 10;
			componente.nivel = 2;
			componente.ejercicio = 2026;
			componente.entidad = 1;
			componente.inversionNueva = 0;
			// The proyecto is passed as the parent object so the componente's treePath can extend
			// the proyecto's; componente 1 gets 1000000110000001.
			ComponenteDAO.guardarComponente(componente, proyecto, connection);
			System.out.println("componente " + componente.id + " " + componente.treePath);

			Actividad actividad = new Actividad();
			actividad.nombre = "Trazo";
			actividad.usuarioCreo = "juan";
			// ActividadDAOTest shows that objetoTipo 1 names a componente as the parent, so the
			// actividad's path is the componente's plus one more segment.
			actividad.objetoTipo = 1;
			actividad.objetoId = componente.id;
			actividad.porcentajeAvance = 0;
			actividad.estado = 1;
			actividad.actividadTipoId = 1;
			actividad.duracion = 5;
			actividad.acumulacionCostoId = 1;
			actividad.inversionNueva = 0;
			ActividadDAO.guardarActividad(actividad, connection);
			System.out.println("actividad " + actividad.id + " " + actividad.treePath);

			Proyecto leido = ProyectoDAO.getProyectoPorId(proyecto.id, connection);
			System.out.println("leido " + leido.id + " " + leido.nombre + " " + leido.treePath);
		}
	}
}
