/*
 * Reads and writes rows of the proyecto table for Proyecto objects over a JDBC connection supplied
 * by the caller; neither method closes or commits that connection. Saving a Proyecto with no
 * positive id takes the next sequence value as its id and derives its tree path from that id. It
 * then inserts the row and adds proyecto_usuario rows for the creator and, unless the creator is
 * admin, for admin. Saving one with an id overwrites every column of that row from the object's
 * fields, and loading by id copies every column back into a new Proyecto. Failures are written to
 * CLogger and reported as a null result.
 */
package dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;

import pojo.Proyecto;

import utilities.CLogger;

/**
 * Holds no state; both methods are static and work only through the connection passed in, so an
 * instance carries nothing.
 */
public class ProyectoDAO
{
	public ProyectoDAO()
	{
	}

	/**
	 * Inserts when proyecto.id is null or not positive, otherwise updates the row with that id. It
	 * returns the same object, or null after a logged failure; an insert that failed before its row
	 * was written leaves the id as it was.
	 */
	public static Proyecto guardarProyecto(Proyecto proyecto, Connection connection)
	{
		// Kept so the catch can put back an id that a failing insert overwrote; it takes the new
		// id only once the project row is reported as inserted.
		Integer idGuardado = proyecto.id;
		try
		{
			// On a closed connection nothing runs, and the object comes back unchanged from the
			// final return.
			if (connection.isClosed() == false)
			{
				int sequenceId = 0;
				// Null, zero and negative ids all mean a new project; for example, id -1 takes
				// this branch and gets a fresh sequence value.
				if(proyecto.id == null || proyecto.id <= 0)
				{
					Statement stmt = connection.createStatement();
					// Selecting the next value from DUAL yields one row; if no row came back,
					// sequenceId would stay 0 and the insert would use id 0.
					ResultSet rs = stmt.executeQuery("SELECT seq_proyecto.nextval FROM DUAL");
					while (rs.next())
					{
						sequenceId = rs.getInt(1);
					}
			
					rs.close();
					stmt.close();
					
					// The id is assigned before any insert runs, as the tree path needs it.
					proyecto.id = sequenceId;
					// The tree path is the id offset by 10000000, as text; for example, id 42
					// gives "10000042".
					proyecto.treePath = "" + (10000000 + proyecto.id);

					// The 47 columns match 47 placeholders and the parameter indexes bound below,
					// so adding a column means adding a placeholder and renumbering every later
					// index.
					String query = String.join(
							" ",
							"INSERT INTO proyecto(id, nombre, descripcion, usuario_creo, usuario_actualizo,",
							"fecha_creacion, fecha_actualizacion, estado, proyecto_tipoid, ueunidad_ejecutora, snip, programa,",
							"subprograma, proyecto, actividad, obra, latitud, longitud, objetivo, director_proyecto, enunciado_alcance,",
							"costo, acumulacion_costoid, objetivo_especifico, vision_general, renglon, ubicacion_geografica, fecha_inicio,",
							"fecha_fin, duracion, duracion_dimension, orden, treePath, nivel, ejercicio, entidad, ejecucion_fisica_real,",
							"proyecto_clase, project_cargado, prestamoid, observaciones, coordinador, fecha_elegibilidad, fecha_inicio_real,",
							"fecha_fin_real, congelado, fecha_cierre) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,",
							"?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
					
					PreparedStatement pstm = connection.prepareStatement(query);
					pstm.setInt(1, proyecto.id);
					pstm.setString(2, proyecto.nombre);
					pstm.setString(3, proyecto.descripcion);
					pstm.setString(4, proyecto.usuarioCreo);
					pstm.setString(5, proyecto.usuarioActualizo);
					// Each java.util date becomes a java.sql.Date through its millisecond time; a
					// null field is passed on as null.
					pstm.setDate(6, proyecto.fechaCreacion != null ? new java.sql.Date(proyecto.fechaCreacion.getTime()) : null);
					pstm.setDate(7, proyecto.fechaActualizacion != null ? new java.sql.Date(proyecto.fechaActualizacion.getTime()) : null);
					pstm.setInt(8, proyecto.estado);
					pstm.setInt(9, proyecto.proyectoTipoId);
					pstm.setInt(10, proyecto.unidadEjecutora);
					
					// Nullable numeric fields get setNull with an explicit SQL type, because
					// setLong and setInt take primitives and unboxing a null would throw.
					if(proyecto.snip != null)
						pstm.setLong(11, proyecto.snip);
					else
						pstm.setNull(11, Types.BIGINT);
					
					if(proyecto.programa != null)
						pstm.setInt(12, proyecto.programa);
					else
						pstm.setNull(12, Types.INTEGER);
					
					if(proyecto.subprograma != null)
						pstm.setInt(13, proyecto.subprograma);
					else
						pstm.setNull(13, Types.INTEGER);
					
					if(proyecto.proyecto != null)
						pstm.setInt(14, proyecto.proyecto);
					else
						pstm.setNull(14, Types.INTEGER);
					
					if(proyecto.actividad != null)
						pstm.setInt(15, proyecto.actividad);
					else
						pstm.setNull(15, Types.INTEGER);
					
					if(proyecto.obra != null)
						pstm.setInt(16, proyecto.obra);
					else
						pstm.setNull(16, Types.INTEGER);
					
					pstm.setString(17, proyecto.latitud);
					pstm.setString(18, proyecto.longitud);
					pstm.setString(19, proyecto.objetivo);
					
					if(proyecto.director_proyecto != null)
						pstm.setInt(20, proyecto.director_proyecto);
					else
						pstm.setNull(20, Types.INTEGER);
					
					pstm.setString(21, proyecto.enunciadoAlcance);
					pstm.setBigDecimal(22, proyecto.costo);
					pstm.setInt(23, proyecto.acumulacionCostoId);
					pstm.setString(24, proyecto.objetivoEspecifico);
					pstm.setString(25, proyecto.visionGeneral);
					
					if(proyecto.renglon != null)
						pstm.setInt(26, proyecto.renglon);
					else
						pstm.setNull(26, Types.INTEGER);
					
					if(proyecto.ubicacionGeografica != null)
						pstm.setInt(27, proyecto.ubicacionGeografica);
					else
						pstm.setNull(27, Types.INTEGER);
					
					pstm.setDate(28, proyecto.fechaInicio != null ? new java.sql.Date(proyecto.fechaInicio.getTime()) : null);
					pstm.setDate(29, proyecto.fechaFin != null ? new java.sql.Date(proyecto.fechaFin.getTime()) : null);
					pstm.setInt(30, proyecto.duracion);
					pstm.setString(31, proyecto.duracionDimension);
					
					if(proyecto.orden != null)
						pstm.setInt(32, proyecto.orden);
					else
						pstm.setNull(32, Types.INTEGER);
					
					// The path derived from the new id is stored here, once; the update branch
					// writes whatever treePath the object already holds.
					pstm.setString(33, proyecto.treePath);
					pstm.setInt(34, proyecto.nivel);
					pstm.setInt(35, proyecto.ejercicio);
					pstm.setInt(36, proyecto.entidad);
					pstm.setInt(37, proyecto.ejecucionFisicaReal);
					pstm.setInt(38, proyecto.proyecto_clase);
					pstm.setInt(39, proyecto.projectCargado);
					pstm.setInt(40, proyecto.prestamoId);
					pstm.setString(41, proyecto.observaciones);
					
					if(proyecto.coordinador != null)
						pstm.setInt(42, proyecto.coordinador);
					else
						pstm.setNull(42, Types.INTEGER);
					
					pstm.setDate(43, proyecto.fechaElegibilidad != null ? new java.sql.Date(proyecto.fechaElegibilidad.getTime()) : null);
					pstm.setDate(44, proyecto.fechaInicioReal != null ? new java.sql.Date(proyecto.fechaInicioReal.getTime()) : null);
					pstm.setDate(45, proyecto.fechaFinReal != null ? new java.sql.Date(proyecto.fechaFinReal.getTime()) : null);
					
					if(proyecto.congelado != null)
						pstm.setInt(46, proyecto.congelado);
					else
						pstm.setNull(46, Types.INTEGER);
					
					pstm.setDate(47, proyecto.fechaCierre != null ? new java.sql.Date(proyecto.fechaCierre.getTime()) : null);
					
					// executeUpdate gives the number of rows inserted; the proyecto_usuario rows
					// are added only when it is above zero.
					int insertado = pstm.executeUpdate();
					pstm.close();
					
					if(insertado > 0)
					{
						// From here a later failure no longer restores the caller's id, because
						// the project row already exists under the new one.
						idGuardado = proyecto.id;
						query = String.join(" ", "INSERT INTO proyecto_usuario(proyectoid, usuario, usuario_creo, usuario_actualizo, fecha_creacion,",
								"fecha_actualizacion) VALUES (?, ?, ?, ?, ?, ?)");
						
						pstm = connection.prepareStatement(query);
						// The creator's access row records the creator as its own creator, with no
						// updater and no update date.
						pstm.setInt(1, proyecto.id);
						pstm.setString(2, proyecto.usuarioCreo);
						pstm.setString(3, proyecto.usuarioCreo);
						pstm.setString(4, null);
						pstm.setDate(5, proyecto.fechaCreacion != null ? new java.sql.Date(proyecto.fechaCreacion.getTime()) : null);
						pstm.setDate(6, null);
						
						// A null usuarioCreo makes the equals check that follows throw; the catch
						// turns that into a null result, while the object keeps the new id.
						insertado = pstm.executeUpdate();
						
						// the admin user also gets access to every project
						if(proyecto.usuarioCreo.equals("admin") == false)
						{
							// The admin row is added only after the creator's row was written; the
							// creator's statement is closed first because pstm is reassigned.
							if(insertado > 0)
							{
								pstm.close();
								query = String.join(" ", "INSERT INTO proyecto_usuario(proyectoid, usuario, usuario_creo, usuario_actualizo, fecha_creacion,",
										"fecha_actualizacion) VALUES (?, ?, ?, ?, ?, ?)");
								
								pstm = connection.prepareStatement(query);
								pstm.setInt(1, proyecto.id);
								// The admin row is still recorded as created by the project's
								// creator.
								pstm.setString(2, "admin");
								pstm.setString(3, proyecto.usuarioCreo);
								pstm.setString(4, null);
								pstm.setDate(5, proyecto.fechaCreacion != null ? new java.sql.Date(proyecto.fechaCreacion.getTime()) : null);
								pstm.setDate(6, null);
								
								insertado = pstm.executeUpdate();
							}
						}
						
						
					}
					
					// Closes whichever statement pstm last held; if the insert wrote nothing, this
					// is the insert statement again, and closing a closed JDBC statement has no
					// effect.
					pstm.close();
					
					// Returning here leaves the shared return at the end to the update branch and
					// the closed-connection case.
					return proyecto;	
				}
				else
				{
					// The columns are the same as in the insert minus id, which moves to the WHERE
					// clause; each index is one lower than in the insert, and id is bound last, as
					// 47.
					String query = String.join(
									" ",
									"UPDATE proyecto SET nombre=?, descripcion=?, usuario_creo=?, usuario_actualizo=?, fecha_creacion=?,",
									"fecha_actualizacion=?,estado=?, proyecto_tipoid=?, ueunidad_ejecutora=?, snip=?, programa=?, subprograma=?, proyecto=?,",
									"actividad=?, obra=?, latitud=?, longitud=?, objetivo=?, director_proyecto=?, enunciado_alcance=?, costo=?, acumulacion_costoid=?,",
									"objetivo_especifico=?, vision_general=?, renglon=?, ubicacion_geografica=?, fecha_inicio=?, fecha_fin=?, duracion=?, duracion_dimension=?,",
									"orden=?, treePath=?, nivel=?, ejercicio=?, entidad=?, ejecucion_fisica_real=?, proyecto_clase=?, project_cargado=?, prestamoid=?,",
									"observaciones=?, coordinador=?, fecha_elegibilidad=?, fecha_inicio_real=?, fecha_fin_real=?, congelado=?, fecha_cierre=? WHERE id=?");

					PreparedStatement pstm = connection.prepareStatement(query);
					pstm.setString(1, proyecto.nombre); 
					pstm.setString(2, proyecto.descripcion); 
					pstm.setString(3, proyecto.usuarioCreo); 
					pstm.setString(4, proyecto.usuarioActualizo); 
					pstm.setDate(5, proyecto.fechaCreacion != null ? new java.sql.Date(proyecto.fechaCreacion.getTime()) : null);
					pstm.setDate(6, proyecto.fechaActualizacion != null ? new java.sql.Date(proyecto.fechaActualizacion.getTime()) : null);
					pstm.setInt(7, proyecto.estado); 
					pstm.setInt(8, proyecto.proyectoTipoId); 
					pstm.setInt(9, proyecto.unidadEjecutora); 
					if(proyecto.snip != null) pstm.setLong(10, proyecto.snip); else pstm.setNull(10, Types.BIGINT);
					if(proyecto.programa != null) pstm.setInt(11, proyecto.programa); else pstm.setNull(11, Types.INTEGER);
					if(proyecto.subprograma != null) pstm.setInt(12, proyecto.subprograma); else pstm.setNull(12, Types.INTEGER);
					if(proyecto.proyecto != null) pstm.setInt(13, proyecto.proyecto); else pstm.setNull(13, Types.INTEGER);
					if(proyecto.actividad != null) pstm.setInt(14, proyecto.actividad); else pstm.setNull(14, Types.INTEGER);
					if(proyecto.obra != null) pstm.setInt(15, proyecto.obra); else pstm.setNull(15, Types.INTEGER);
					pstm.setString(16, proyecto.latitud); 
					pstm.setString(17, proyecto.longitud); 
					pstm.setString(18, proyecto.objetivo); 
					if(proyecto.director_proyecto != null) pstm.setInt(19, proyecto.director_proyecto); else pstm.setNull(19, Types.INTEGER);
					pstm.setString(20, proyecto.enunciadoAlcance); 
					pstm.setBigDecimal(21, proyecto.costo); 
					pstm.setInt(22, proyecto.acumulacionCostoId); 
					pstm.setString(23, proyecto.objetivoEspecifico); 
					pstm.setString(24, proyecto.visionGeneral); 
					if(proyecto.renglon != null) pstm.setInt(25, proyecto.renglon); else pstm.setNull(25, Types.INTEGER);
					if(proyecto.ubicacionGeografica != null) pstm.setInt(26, proyecto.ubicacionGeografica); else pstm.setNull(26, Types.INTEGER);
					pstm.setDate(27, proyecto.fechaInicio != null ? new java.sql.Date(proyecto.fechaInicio.getTime()) : null);
					pstm.setDate(28, proyecto.fechaFin != null ? new java.sql.Date(proyecto.fechaFin.getTime()) : null);
					pstm.setInt(29, proyecto.duracion); 
					pstm.setString(30, proyecto.duracionDimension); 
					if(proyecto.orden != null) pstm.setInt(31, proyecto.orden); else pstm.setNull(31, Types.INTEGER);
					// treePath is written back as the object holds it and is not rebuilt from the
					// id.
					pstm.setString(32, proyecto.treePath);
					pstm.setInt(33, proyecto.nivel);
					pstm.setInt(34, proyecto.ejercicio);
					pstm.setInt(35, proyecto.entidad);
					pstm.setInt(36, proyecto.ejecucionFisicaReal);
					pstm.setInt(37, proyecto.proyecto_clase);
					pstm.setInt(38, proyecto.projectCargado);
					pstm.setInt(39, proyecto.prestamoId);
					pstm.setString(40, proyecto.observaciones);
					if(proyecto.coordinador != null) pstm.setInt(41, proyecto.coordinador); else pstm.setNull(41, Types.INTEGER);
					pstm.setDate(42, proyecto.fechaElegibilidad != null ? new java.sql.Date(proyecto.fechaElegibilidad.getTime()) : null);
					pstm.setDate(43, proyecto.fechaInicioReal != null ? new java.sql.Date(proyecto.fechaInicioReal.getTime()) : null);
					pstm.setDate(44, proyecto.fechaFinReal != null ? new java.sql.Date(proyecto.fechaFinReal.getTime()) : null);
					if(proyecto.congelado != null) pstm.setInt(45, proyecto.congelado); else pstm.setNull(45, Types.INTEGER);
					pstm.setDate(46, proyecto.fechaCierre != null ? new java.sql.Date(proyecto.fechaCierre.getTime()) : null);
					pstm.setInt(47, proyecto.id); 
					
					// The row count is ignored: an id with no matching row updates nothing, and
					// the object is still returned.
					pstm.executeUpdate();
					pstm.close();
				}
			}
		}
		catch(Throwable e)
		{
			// Throwable is caught, so errors and runtime exceptions from binding end here as well
			// as SQL failures.
			CLogger.write("1", ProyectoDAO.class, e);
			// Restores the caller's id unless the project row was already inserted; in that case
			// idGuardado already equals the new id.
			proyecto.id = idGuardado;
			return null;
		}
		
		return proyecto;
	}

	/**
	 * Returns a Proyecto filled from the row with that id. When no row matches or the connection
	 * is closed, it returns a new Proyecto holding only its default field values, and it returns
	 * null when reading fails.
	 */
	public static Proyecto getProyectoPorId(Integer proyectoId, Connection connection)
	{
		Proyecto ret = new Proyecto();
		try
		{
			if(connection.isClosed() == false)
			{
				Statement stmt = connection.createStatement();
				// A null proyectoId turns the condition into id=null, which matches no row in SQL,
				// so the empty Proyecto is returned.
				ResultSet rs = stmt.executeQuery("SELECT * FROM PROYECTO WHERE id=" + proyectoId);
				// Each matching row overwrites ret field by field, so with several rows the last
				// one wins; columns read with getInt give 0 for NULL, unlike those read with
				// getObject.
				while (rs.next())
				{
					ret.id = rs.getInt("id");
					ret.nombre = rs.getString("nombre");
					ret.descripcion = rs.getString("descripcion");
					ret.usuarioCreo = rs.getString("usuario_creo");
					ret.usuarioActualizo = rs.getString("usuario_actualizo");
					ret.fechaCreacion = rs.getDate("fecha_creacion");
					ret.fechaActualizacion = rs.getDate("fecha_actualizacion");
					ret.estado = rs.getInt("estado");
					ret.proyectoTipoId = rs.getInt("proyecto_tipoid");
					ret.unidadEjecutora = rs.getInt("ueunidad_ejecutora");
					// The nullable columns, those that the save binds with setNull, come back as
					// null when they hold NULL.
					ret.snip = rs.getObject("snip", Long.class);
					ret.programa = rs.getObject("programa", Integer.class);
					ret.subprograma = rs.getObject("subprograma", Integer.class);
					ret.proyecto = rs.getObject("proyecto", Integer.class);
					ret.actividad = rs.getObject("actividad", Integer.class);
					ret.obra = rs.getObject("obra", Integer.class);
					ret.latitud = rs.getString("latitud");
					ret.longitud = rs.getString("longitud");
					ret.objetivo = rs.getString("objetivo");
					ret.director_proyecto = rs.getObject("director_proyecto", Integer.class);
					ret.enunciadoAlcance = rs.getString("enunciado_alcance");
					ret.costo = rs.getBigDecimal("costo");
					ret.acumulacionCostoId = rs.getInt("acumulacion_costoid");
					ret.objetivoEspecifico = rs.getString("objetivo_especifico");
					ret.visionGeneral = rs.getString("vision_general");
					ret.renglon = rs.getObject("renglon", Integer.class);
					ret.ubicacionGeografica = rs.getObject("ubicacion_geografica", Integer.class);
					ret.fechaInicio = rs.getDate("fecha_inicio");
					ret.fechaFin = rs.getDate("fecha_fin");
					ret.duracion = rs.getInt("duracion");
					ret.duracionDimension = rs.getString("duracion_dimension");
					ret.orden = rs.getObject("orden", Integer.class);
					// ResultSet column labels match regardless of case, so treepath finds the
					// column the save writes as treePath.
					ret.treePath = rs.getString("treepath");
					ret.nivel = rs.getInt("nivel");
					ret.ejercicio = rs.getInt("ejercicio");
					ret.entidad = rs.getInt("entidad");
					ret.ejecucionFisicaReal = rs.getInt("ejecucion_fisica_real");
					ret.proyecto_clase = rs.getInt("proyecto_clase");
					ret.projectCargado = rs.getInt("project_cargado");
					ret.prestamoId = rs.getInt("prestamoid");
					ret.observaciones = rs.getString("observaciones");
					ret.coordinador = rs.getObject("coordinador", Integer.class);
					ret.fechaElegibilidad = rs.getDate("fecha_elegibilidad");
					ret.fechaInicioReal = rs.getDate("fecha_inicio_real");
					ret.fechaFinReal = rs.getDate("fecha_fin_real");
					ret.congelado = rs.getObject("congelado", Integer.class);
					ret.fechaCierre = rs.getDate("fecha_cierre");
				}
	
				rs.close();
				stmt.close();
				
				// Returning inside the try means a closed connection reaches the final return with
				// the untouched new Proyecto.
				return ret;
			}
		}
		catch(Exception e)
		{
			CLogger.write("2", ProyectoDAO.class, e);
			// Any exception discards the partly filled object, so a failed read never returns
			// half-copied fields.
			ret = null;
		}
		
		return ret;
	}

}
