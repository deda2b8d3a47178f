/*
 * Saves and loads rows of the subcomponente table through JDBC on a connection the caller
 * supplies. The save method chooses between insert and update from the object's id. On insert it
 * takes the id from a database sequence, builds the tree path from the parent component's path,
 * and writes one or two rows to subcomponente_usuario. On update it overwrites every column of the
 * row with that id. The load method maps one row back into a Subcomponente. Neither method opens,
 * commits or closes the connection, and both report failures by logging through CLogger and
 * returning null.
 */
package dao;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;

import pojo.Componente;
import pojo.Subcomponente;

import utilities.CLogger;

/**
 * Holds no state: both methods are static and work only on the connection and objects passed in,
 * so calls on different connections do not share anything here.
 */
public class SubComponenteDAO {
	/**
	 * This method inserts or updates a subcomponent and returns the same object, with its id and
	 * tree path filled in on insert. A closed connection is skipped. Every failure is logged and
	 * gives null, and an insert that failed before its row was written leaves the id as it was.
	 * The insert path needs componente to be non-null and usuarioCreo to be set.
	 */
	public static Subcomponente guardarSubComponente(Subcomponente subComponente, Componente componente, Connection connection) {
		// Keeps the incoming id so the catch block can put it back if the insert throws before the
		// row is written.
		Integer idGuardado = subComponente.id;
		try {
			// With a closed connection nothing is written and the object comes back as it was
			// passed, not null.
			if(!connection.isClosed()) {
				// A null, zero or negative id selects the insert path, and any positive id selects
				// the update path for the row with that id.
				if (subComponente.id == null || subComponente.id <= 0) {
					//INSERT
					Statement stmt = connection.createStatement();
					ResultSet rs = stmt.executeQuery("SELECT seq_subComponente.nextval FROM DUAL");
					// If the sequence query returns no row, sequenceId stays 0 and 0 becomes the
					// new id.
					int sequenceId = 0;
					while (rs.next()) {
						sequenceId = rs.getInt(1);
					}
					rs.close();
					stmt.close();

					// The id is assigned before the insert so that both the INSERT and the tree
					// path below can use it.
					subComponente.id = sequenceId;
					// The tree path is the parent component's path followed by 10000000 plus the
					// new id. For example, a parent path "1000000110000012" and id 7 give
					// "100000011000001210000007". Because it depends on the id, it can only be
					// built after the sequence value has been read.
					subComponente.treePath = componente.treePath + (10000000 + subComponente.id);
					
					String query = String.join(" ", 
							"INSERT INTO subcomponente(id, nombre, descripcion, componenteid, subcomponente_tipoid, usuario_creo, usuario_actualizo,",
							"fecha_creacion, fecha_actualizacion, estado, ueunidad_ejecutora, snip, programa, subprograma, proyecto, actividad, obra, latitud, longitud, costo,",
							"acumulacion_costoid, renglon, ubicacion_geografica, fecha_inicio, fecha_fin, duracion, duracion_dimension, orden, treePath, nivel, entidad, ejercicio,",
							"fecha_inicio_real, fecha_fin_real, inversion_nueva) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
					
					PreparedStatement pstm = connection.prepareStatement(query);
					
					// The 35 parameters are bound in the same order as the column list above, so
					// adding or moving a column means renumbering every index after it.
					pstm.setInt(1, subComponente.id);
					pstm.setString(2, subComponente.nombre);
					pstm.setString(3, subComponente.descripcion);
					pstm.setInt(4, subComponente.componenteId);
					pstm.setInt(5, subComponente.subComponenteTipoId);
					pstm.setString(6, subComponente.usuarioCreo);
					pstm.setString(7, subComponente.usuarioActualizo);
					// Converts java.util.Date to java.sql.Date through its millisecond value, and
					// a null date is bound as SQL NULL.
					pstm.setDate(8, subComponente.fechaCreacion != null ? new java.sql.Date(subComponente.fechaCreacion.getTime()) : null);
					pstm.setDate(9, subComponente.fechaActualizacion != null ? new Date(subComponente.fechaActualizacion.getTime()) : null);
					pstm.setInt(10, subComponente.estado);
					pstm.setInt(11, subComponente.unidadEjecutora);
					// Wrapper fields that may be null are bound with setNull and an explicit SQL
					// type, so a null value becomes NULL instead of being unboxed.
					if (subComponente.snip != null) {
						pstm.setLong(12, subComponente.snip);
					} else {
						pstm.setNull(12, Types.BIGINT);
					}
					if (subComponente.programa != null) {
						pstm.setInt(13, subComponente.programa);
					} else {
						pstm.setNull(13, Types.INTEGER);
					}
					if (subComponente.subprograma != null) {
						pstm.setInt(14, subComponente.subprograma);
					} else {
						pstm.setNull(14, Types.INTEGER);
					}if (subComponente.proyecto != null) {
						pstm.setInt(15, subComponente.proyecto);
					} else {
						pstm.setNull(15, Types.INTEGER);
					}if (subComponente.actividad != null) {
						pstm.setInt(16, subComponente.actividad);
					} else {
						pstm.setNull(16, Types.INTEGER);
					}if (subComponente.obra != null) {
						pstm.setInt(17, subComponente.obra);
					} else {
						pstm.setNull(17, Types.INTEGER);
					}
					pstm.setString(18, subComponente.latitud);
					pstm.setString(19, subComponente.longitud);
					pstm.setBigDecimal(20, subComponente.costo);
					pstm.setInt(21, subComponente.acumulacionCostoId);
					if (subComponente.renglon != null) {
						pstm.setInt(22, subComponente.renglon);
					} else {
						pstm.setNull(22, Types.INTEGER);
					}
					if (subComponente.ubicacionGeografica != null) {
						pstm.setInt(23, subComponente.ubicacionGeografica);
					} else {
						pstm.setNull(23, Types.INTEGER);
					}
					pstm.setDate(24, subComponente.fechaInicio != null ? new java.sql.Date(subComponente.fechaInicio.getTime()) : null);
					pstm.setDate(25, subComponente.fechaFin != null ? new Date(subComponente.fechaFin.getTime()) : null);
					pstm.setInt(26, subComponente.duracion);
					pstm.setString(27, subComponente.duracionDimension);
					if (subComponente.orden != null) {
						pstm.setInt(28, subComponente.orden);
					} else {
						pstm.setNull(28, Types.INTEGER);
					}
					pstm.setString(29, subComponente.treePath);
					pstm.setInt(30, subComponente.nivel);
					pstm.setInt(31, subComponente.entidad);
					pstm.setInt(32, subComponente.ejercicio);
					pstm.setDate(33, subComponente.fechaInicioReal != null ? new java.sql.Date(subComponente.fechaInicioReal.getTime()) : null);
					pstm.setDate(34, subComponente.fechaFinReal != null ? new java.sql.Date(subComponente.fechaFinReal.getTime()) : null);
					pstm.setInt(35, subComponente.inversionNueva);
					// insertado holds the number of rows written. The user-link rows below depend
					// on it being above zero.
					int insertado = pstm.executeUpdate();
					
					pstm.close();
					
					if (insertado > 0) {
						// From here on the new id is kept even if a later statement fails, because
						// the subcomponente row already exists.
						idGuardado = subComponente.id;
						// The first link row gives the creator access. The creator is also
						// recorded as usuario_creo, and usuario_actualizo and fecha_actualizacion
						// are left NULL.
						query = String.join(" ", 
								"INSERT INTO subcomponente_usuario(subcomponenteid, usuario, usuario_creo, usuario_actualizo, fecha_creacion,",
								"fecha_actualizacion) VALUES (?, ?, ?, ?, ?, ?)");
						
						pstm = connection.prepareStatement(query);
						
						pstm.setInt(1, subComponente.id);
						pstm.setString(2, subComponente.usuarioCreo);
						pstm.setString(3, subComponente.usuarioCreo);
						pstm.setString(4, null);
						pstm.setDate(5, subComponente.fechaCreacion != null ? new java.sql.Date(subComponente.fechaCreacion.getTime()) : null);
						pstm.setDate(6, null);
						insertado = pstm.executeUpdate();
						// For any creator other than "admin", a second link row also gives "admin"
						// access. When the creator is "admin", only one row is written, so no
						// duplicate link is made. This call throws if usuarioCreo is null.
						if (!subComponente.usuarioCreo.equals("admin")) {
							if (insertado > 0) {
								query = String.join(" ", 
										"INSERT INTO subcomponente_usuario(subcomponenteid, usuario, usuario_creo, usuario_actualizo, fecha_creacion,",
										"fecha_actualizacion) VALUES (?, ?, ?, ?, ?, ?)");
								
								// Closes the first link statement before the variable is pointed
								// at a new one.
								pstm.close();
								pstm = connection.prepareStatement(query);
								
								pstm.setInt(1, subComponente.id);
								pstm.setString(2, "admin");
								pstm.setString(3, subComponente.usuarioCreo);
								pstm.setString(4, null);
								pstm.setDate(5, subComponente.fechaCreacion != null ? new java.sql.Date(subComponente.fechaCreacion.getTime()) : null);
								pstm.setDate(6, null);
								insertado = pstm.executeUpdate();
							}
						}
					}
					
					// Closes whichever statement the variable refers to last. If the main insert
					// wrote no row, that statement was already closed above.
					pstm.close();
				} else {
					//UPDATE
					String query = String.join(" ", 
							"UPDATE subcomponente SET nombre=?, descripcion=?, componenteid=?, subcomponente_tipoid=?, usuario_creo=?,",
							"usuario_actualizo=?, fecha_creacion=?, fecha_actualizacion=?, estado=?, ueunidad_ejecutora=?, snip=?, programa=?, subprograma=?, proyecto=?,",
							"actividad=?, obra=?, latitud=?, longitud=?, costo=?, acumulacion_costoid=?, renglon=?, ubicacion_geografica=?, fecha_inicio=?, fecha_fin=?,",
							"duracion=?, duracion_dimension=?, orden=?, treePath=?, nivel=?, entidad=?, ejercicio=?, fecha_inicio_real=?, fecha_fin_real=?, inversion_nueva=?",
							"WHERE id=?");
					
					// Every column is overwritten with the object's current values, including
					// usuario_creo, fecha_creacion and treePath. The object should therefore be
					// fully loaded before it is changed and saved.
					PreparedStatement pstm = connection.prepareStatement(query);
					
					pstm.setString(1, subComponente.nombre);
					pstm.setString(2, subComponente.descripcion);
					pstm.setInt(3, subComponente.componenteId);
					pstm.setInt(4, subComponente.subComponenteTipoId);
					pstm.setString(5, subComponente.usuarioCreo);
					pstm.setString(6, subComponente.usuarioActualizo);
					pstm.setDate(7, subComponente.fechaCreacion != null ? new Date(subComponente.fechaCreacion.getTime()) : null);
					pstm.setDate(8, subComponente.fechaActualizacion != null ? new Date(subComponente.fechaActualizacion.getTime()) : null);
					pstm.setInt(9, subComponente.estado);
					pstm.setInt(10, subComponente.unidadEjecutora);
					if (subComponente.snip != null) pstm.setLong(11, subComponente.snip); else pstm.setNull(11, Types.BIGINT);
					if (subComponente.programa != null) pstm.setInt(12, subComponente.programa); else pstm.setNull(12, Types.INTEGER);
					if (subComponente.subprograma != null) pstm.setInt(13, subComponente.subprograma); else pstm.setNull(13, Types.INTEGER);
					if (subComponente.proyecto != null) pstm.setInt(14, subComponente.proyecto); else pstm.setNull(14, Types.INTEGER);
					if (subComponente.actividad != null) pstm.setInt(15, subComponente.actividad); else pstm.setNull(15, Types.INTEGER);
					if (subComponente.obra != null) pstm.setInt(16, subComponente.obra); else pstm.setNull(16, Types.INTEGER);
					pstm.setString(17, subComponente.latitud);
					pstm.setString(18, subComponente.longitud);
					pstm.setBigDecimal(19, subComponente.costo);
					pstm.setInt(20, subComponente.acumulacionCostoId);
					if (subComponente.renglon != null) pstm.setInt(21, subComponente.renglon); else pstm.setNull(21, Types.INTEGER);
					if (subComponente.ubicacionGeografica != null) pstm.setInt(22, subComponente.ubicacionGeografica); else pstm.setNull(22, Types.INTEGER);
					pstm.setDate(23, subComponente.fechaInicio != null ? new Date(subComponente.fechaInicio.getTime()) : null);
					pstm.setDate(24, subComponente.fechaFin != null ? new Date(subComponente.fechaFin.getTime()) : null);
					pstm.setInt(25, subComponente.duracion);
					pstm.setString(26, subComponente.duracionDimension);
					if (subComponente.orden != null) pstm.setInt(27, subComponente.orden); else pstm.setNull(27, Types.INTEGER);
					pstm.setString(28, subComponente.treePath);
					pstm.setInt(29, subComponente.nivel);
					pstm.setInt(30, subComponente.entidad);
					pstm.setInt(31, subComponente.ejercicio);
					pstm.setDate(32, subComponente.fechaInicioReal != null ? new java.sql.Date(subComponente.fechaInicioReal.getTime()) : null);
					pstm.setDate(33, subComponente.fechaFinReal != null ? new java.sql.Date(subComponente.fechaFinReal.getTime()) : null);
					pstm.setInt(34, subComponente.inversionNueva);
					
					// The id is bound last, at index 35, because it fills the WHERE placeholder
					// after the 34 SET values.
					pstm.setInt(35, subComponente.id);
					// The update count is not checked, so an id with no matching row still returns
					// the object as if it were saved.
					pstm.executeUpdate();
					pstm.close();
				}
			}
		} catch (Throwable e) {
			// The catch takes Throwable, so errors as well as SQL exceptions end here, are logged
			// and give null.
			CLogger.write("3", SubComponenteDAO.class, e);
			// Restores the id saved at entry, or the new id once its row was inserted.
			subComponente.id = idGuardado;
			return null;
		}
		// Returns the same instance that was passed in, now carrying any id and tree path set on
		// insert.
		return subComponente;
	}
	
	
	/**
	 * 
	 * @param subcomponenteId ID del subcomponente a obtener
	 * @return null en caso de error, Subcomponente en caso de exito
	 */
	public static Subcomponente getSubComponentePorId(Integer subcomponenteId, Connection connection) {
		// Created before the query, so when no row matches, or the connection is closed, the
		// caller gets this object with nothing read from the database rather than null.
		Subcomponente ret = new Subcomponente();
		try {
			if(!connection.isClosed()) {
				Statement stmt = connection.createStatement();
				// The id is concatenated into the SQL. A null id gives "id=null", which matches no
				// row.
				ResultSet rs = stmt.executeQuery("SELECT * FROM SUBCOMPONENTE WHERE id=" + subcomponenteId);
				// If several rows were returned, each one would overwrite the fields, and the last
				// row read would remain.
				while (rs.next()) {
					ret.id = rs.getInt("id");
					ret.nombre = rs.getString("nombre");
					ret.descripcion = rs.getString("descripcion");
					// Columns read with getInt give 0 when they hold NULL, unlike the getObject
					// columns below.
					ret.componenteId = rs.getInt("componenteid");
					ret.subComponenteTipoId = rs.getInt("subComponente_tipoid");
					ret.usuarioCreo = rs.getString("usuario_creo");
					ret.usuarioActualizo = rs.getString("usuario_actualizo");
					// getDate returns java.sql.Date values, which the save method converts back
					// through getTime.
					ret.fechaCreacion = rs.getDate("fecha_creacion");
					ret.fechaActualizacion = rs.getDate("fecha_actualizacion");
					ret.estado = rs.getInt("estado");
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
					ret.costo = rs.getBigDecimal("costo");
					ret.acumulacionCostoId = rs.getInt("acumulacion_costoid");
					ret.renglon = rs.getObject("renglon", Integer.class);
					ret.ubicacionGeografica = rs.getObject("ubicacion_geografica", Integer.class);
					ret.fechaInicio = rs.getDate("fecha_inicio");
					ret.fechaFin = rs.getDate("fecha_fin");
					ret.duracion = rs.getInt("duracion");
					ret.duracionDimension = rs.getString("duracion_dimension");
					ret.orden = rs.getObject("orden", Integer.class);
					// Reads the stored tree path, which the save method derives from the parent
					// component's path when inserting.
					ret.treePath = rs.getString("treePath");
					ret.nivel = rs.getInt("nivel");
					ret.entidad = rs.getInt("entidad");
					ret.ejercicio = rs.getInt("ejercicio");
					ret.fechaInicioReal = rs.getDate("fecha_inicio_real");
					ret.fechaFinReal = rs.getDate("fecha_fin_real");
					ret.inversionNueva = rs.getInt("inversion_nueva");
				}
				rs.close();
				stmt.close();
			}
		} catch (Exception e) {
			CLogger.write("2", SubComponenteDAO.class, e);
			// A null result means a read error, which callers can tell apart from the non-null
			// object returned when no row is found.
			ret = null;
		}
		return ret;
	}
}
