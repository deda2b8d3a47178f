/*
 * Saves and loads rows of the subproducto table over a JDBC connection that the caller passes in.
 * guardarSubproducto picks insert or update by the object's id. An insert takes its id from a
 * database sequence, builds treePath from the parent Producto, writes the row, and then adds
 * access rows in subproducto_usuario for the creator and, unless the creator is "admin", for
 * "admin" too. getSubproductoPorId reads one row by id into a new Subproducto. Neither method
 * commits, rolls back or closes the connection, so the caller owns it and any transaction. Both
 * log a caught failure through CLogger with a code and return null.
 */
package dao;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;

import pojo.Producto;
import pojo.Subproducto;

import utilities.CLogger;

public class SubproductoDAO {

	/**
	 * A null or non-positive id means insert with a fresh sequence id, any other id means update
	 * of that row. The caller gets the same object back, or null after a logged failure; an insert
	 * that failed before its row was written leaves the id as it was.
	 */
	public static Subproducto guardarSubproducto(Subproducto subproducto, Producto producto, Connection connection) {
		// Snapshot of the incoming id, so the catch block can put it back; it moves to the new id
		// only after the main insert reports a written row.
		Integer idGuardado = subproducto.id;
		try {
			// A closed connection is not treated as a failure: the object comes back unchanged
			// rather than null, and nothing is written.
			if (connection.isClosed()) {
				return subproducto;
			}
			// An id of 0 counts as new, so an object built with id 0 takes the insert path; any
			// positive id goes to the update branch.
			if (subproducto.id == null || subproducto.id <= 0) {
				Statement stmt = connection.createStatement();
				// This is Oracle sequence syntax against DUAL, which yields one row; the loop
				// keeps the last value read, and sequenceId stays 0 if no row arrives.
				ResultSet rs = stmt.executeQuery("SELECT seq_subproducto.nextval FROM DUAL");
				int sequenceId = 0;
				while ( rs.next() ) {
					sequenceId = rs.getInt(1);
				}
				rs.close();
				stmt.close();
				subproducto.id = sequenceId;
				// The path is the parent's treePath followed by the sum of 10000000 and the new
				// id; for id 42 under parent "10000005" this gives
				// "1000000510000042". The id is set just before, so this must stay after the
				// sequence read.
				subproducto.treePath = producto.treePath + (10000000 + subproducto.id);
				// The 35 placeholders must match the column list in order and count, as well as
				// the setter indexes below; adding a column means renumbering every later index.
				String query = String.join(" ",
				"INSERT INTO subproducto(id, nombre, descripcion, usuario_creo, usuario_actualizo, fecha_creacion, fecha_actualizacion," ,
				"estado, snip, programa, subprograma, proyecto, actividad, obra, productoid, subproducto_tipoid, ueunidad_ejecutora, latitud, longitud, costo," ,
				"acumulacion_costoid, renglon, ubicacion_geografica, fecha_inicio, fecha_fin, duracion, duracion_dimension, orden, treePath, nivel, ejercicio," ,
				"entidad, fecha_inicio_real, fecha_fin_real, inversion_nueva) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?," ,
				"?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
				PreparedStatement pstm = connection.prepareStatement(query);
				pstm.setInt(1, subproducto.id);
				pstm.setString(2, subproducto.nombre);
				pstm.setString(3, subproducto.descripcion);
				pstm.setString(4, subproducto.usuarioCreo);
				pstm.setString(5, subproducto.usuarioActualizo);
				// Each date is rebuilt as a java.sql.Date from its millisecond value, and a null
				// field is passed as a null date.
				pstm.setDate(6, (subproducto.fechaCreacion != null) ? new Date(subproducto.fechaCreacion.getTime()) : null);
				pstm.setDate(7, (subproducto.fechaActualizacion != null) ? new Date(subproducto.fechaActualizacion.getTime()) : null);
				pstm.setInt(8, subproducto.estado);
				// Optional wrapper fields take the setNull branch with the column's SQL type when
				// null, because setLong and setInt take primitives and would fail when unboxing
				// null.
				if (subproducto.snip != null) {
					pstm.setLong(9, subproducto.snip);
				} else {
					pstm.setNull(9, Types.BIGINT);
				}
				if (subproducto.programa != null) {
					pstm.setInt(10, subproducto.programa);
				} else {
					pstm.setNull(10, Types.INTEGER);
				}
				if (subproducto.subprograma != null) {
					pstm.setInt(11, subproducto.subprograma);
				} else {
					pstm.setNull(11, Types.INTEGER);
				}
				if (subproducto.proyecto != null) {
					pstm.setInt(12, subproducto.proyecto);
				} else {
					pstm.setNull(12, Types.INTEGER);
				}
				if (subproducto.actividad != null) {
					pstm.setInt(13, subproducto.actividad);
				} else {
					pstm.setNull(13, Types.INTEGER);
				}
				if (subproducto.obra != null) {
					pstm.setInt(14, subproducto.obra);
				} else {
					pstm.setNull(14, Types.INTEGER);
				}
				pstm.setInt(15, subproducto.productoId);
				pstm.setInt(16, subproducto.subProductoTipoId);
				pstm.setInt(17, subproducto.unidadEjecutora);
				pstm.setString(18, subproducto.latitud);
				pstm.setString(19, subproducto.longitud);
				pstm.setBigDecimal(20, subproducto.costo);
				pstm.setInt(21, subproducto.acumulacionCostoId);
				if (subproducto.renglon != null) {
					pstm.setInt(22, subproducto.renglon);
				} else {
					pstm.setNull(22, Types.INTEGER);
				}
				if (subproducto.ubicacionGeografica != null) {
					pstm.setInt(23, subproducto.ubicacionGeografica);
				} else {
					pstm.setNull(23, Types.INTEGER);
				}
				pstm.setDate(24, (subproducto.fechaInicio != null)
						? new Date(subproducto.fechaInicio.getTime()) : null);
				pstm.setDate(25, (subproducto.fechaFin != null)
						? new Date(subproducto.fechaFin.getTime()) : null);
				pstm.setInt(26, subproducto.duracion);
				pstm.setString(27, subproducto.duracionDimension);
				if (subproducto.orden != null) {
					pstm.setInt(28, subproducto.orden);
				} else {
					pstm.setNull(28, Types.INTEGER);
				}
				// treePath is stored as computed above, so a row saved here can serve as the
				// prefix for paths built beneath it.
				pstm.setString(29, subproducto.treePath);
				pstm.setInt(30, subproducto.nivel);
				pstm.setInt(31, subproducto.ejercicio);
				pstm.setInt(32, subproducto.entidad);
				pstm.setDate(33, (subproducto.fechaInicioReal != null) ? new Date(subproducto.fechaInicioReal.getTime()) : null);
				pstm.setDate(34, (subproducto.fechaFinReal != null) ? new Date(subproducto.fechaFinReal.getTime()) : null);
				pstm.setInt(35, subproducto.inversionNueva);
				// executeUpdate returns the count of rows inserted; the access rows below are
				// added only when that count is above 0.
				int insertado = pstm.executeUpdate();
				pstm.close();

				// insertamos al usuario creador
				if (insertado > 0) {
					// From here on, a later failure still returns null but keeps the new id on the
					// object, because the main row is already written.
					idGuardado = subproducto.id;
					query = String.join(" ",
					"INSERT INTO subproducto_usuario(subproductoid, usuario, usuario_creo, usuario_actualizo, fecha_creacion," ,
					"fecha_actualizacion) VALUES (?, ?, ?, ?, ?, ?)");
					pstm = connection.prepareStatement(query);
					// The creator's access row leaves usuario_actualizo and fecha_actualizacion
					// NULL and copies the creation date from the object.
					pstm.setInt(1, subproducto.id);
					pstm.setString(2, subproducto.usuarioCreo);
					pstm.setString(3, subproducto.usuarioCreo);
					pstm.setString(4, null);
					pstm.setDate(5, (subproducto.fechaCreacion != null) ? new Date(subproducto.fechaCreacion.getTime()) : null);
					pstm.setDate(6, null);
					insertado = pstm.executeUpdate();
					// if the creator is not admin, admin gets access too
					if ((!subproducto.usuarioCreo.equals("admin")) && insertado > 0) {
						query = String.join(" ",
						"INSERT INTO subproducto_usuario(subproductoid, usuario, usuario_creo, usuario_actualizo, fecha_creacion," ,
						"fecha_actualizacion) VALUES (?, ?, ?, ?, ?, ?)");
						pstm.close();
						pstm = connection.prepareStatement(query);
						pstm.setInt(1, subproducto.id);
						pstm.setString(2, "admin");
						// The admin row records the creator, not "admin", in usuario_creo.
						pstm.setString(3, subproducto.usuarioCreo);
						pstm.setString(4, null);
						pstm.setDate(5, (subproducto.fechaCreacion != null) ? new Date(subproducto.fechaCreacion.getTime()) : null);
						pstm.setDate(6, null);
						insertado = pstm.executeUpdate();
					}
				}
				// Only the last prepared statement is closed here; the one from the first access
				// insert is closed before the admin row is added.
				pstm.close();
			} else {
				// The update rewrites every column from the object, including usuario_creo,
				// fecha_creacion and treePath, so any field left null overwrites the stored value
				// with NULL; the indexes run one lower than the insert's, with id bound last.
				String query = String.join(" ",
				"UPDATE subproducto SET nombre=?, descripcion=?, usuario_creo=?, usuario_actualizo=?, fecha_creacion=?, fecha_actualizacion=?,",
				"estado=?, snip=?, programa=?, subprograma=?, proyecto=?, actividad=?, obra=?, productoid=?, subproducto_tipoid=?, ueunidad_ejecutora=?,",
				"latitud=?, longitud=?, costo=?, acumulacion_costoid=?, renglon=?, ubicacion_geografica=?, fecha_inicio=?, fecha_fin=?, duracion=?,",
				"duracion_dimension=?, orden=?, treePath=?, nivel=?, ejercicio=?, entidad=?, fecha_inicio_real=?, fecha_fin_real=?, inversion_nueva=? WHERE id=?");
				PreparedStatement pstm = connection.prepareStatement(query);
				pstm.setString(1, subproducto.nombre);
				pstm.setString(2, subproducto.descripcion);
				pstm.setString(3, subproducto.usuarioCreo);
				pstm.setString(4, subproducto.usuarioActualizo);
				pstm.setDate(5, (subproducto.fechaCreacion != null) ? new Date(subproducto.fechaCreacion.getTime()) : null);
				pstm.setDate(6, (subproducto.fechaActualizacion != null) ? new Date(subproducto.fechaActualizacion.getTime()) : null);
				pstm.setInt(7, subproducto.estado);
				if (subproducto.snip != null) pstm.setLong(8, subproducto.snip); else pstm.setNull(8, Types.BIGINT);
				if (subproducto.programa != null) pstm.setInt(9, subproducto.programa); else pstm.setNull(9, Types.INTEGER);
				if (subproducto.subprograma != null) pstm.setInt(10, subproducto.subprograma); else pstm.setNull(10, Types.INTEGER);
				if (subproducto.proyecto != null) pstm.setInt(11, subproducto.proyecto); else pstm.setNull(11, Types.INTEGER);
				if (subproducto.actividad != null) pstm.setInt(12, subproducto.actividad); else pstm.setNull(12, Types.INTEGER);
				if (subproducto.obra != null) pstm.setInt(13, subproducto.obra); else pstm.setNull(13, Types.INTEGER);
				pstm.setInt(14, subproducto.productoId);
				pstm.setInt(15, subproducto.subProductoTipoId);
				pstm.setInt(16, subproducto.unidadEjecutora);
				pstm.setString(17, subproducto.latitud);
				pstm.setString(18, subproducto.longitud);
				pstm.setBigDecimal(19, subproducto.costo);
				pstm.setInt(20, subproducto.acumulacionCostoId);
				if (subproducto.renglon != null) pstm.setInt(21, subproducto.renglon); else pstm.setNull(21, Types.INTEGER);
				if (subproducto.ubicacionGeografica != null) pstm.setInt(22, subproducto.ubicacionGeografica); else pstm.setNull(22, Types.INTEGER);
				pstm.setDate(23, (subproducto.fechaInicio != null)
						? new Date(subproducto.fechaInicio.getTime()) : null);
				pstm.setDate(24, (subproducto.fechaFin != null)
						? new Date(subproducto.fechaFin.getTime()) : null);
				pstm.setInt(25, subproducto.duracion);
				pstm.setString(26, subproducto.duracionDimension);
				if (subproducto.orden != null) pstm.setInt(27, subproducto.orden); else pstm.setNull(27, Types.INTEGER);
				pstm.setString(28, subproducto.treePath);
				pstm.setInt(29, subproducto.nivel);
				pstm.setInt(30, subproducto.ejercicio);
				pstm.setInt(31, subproducto.entidad);
				pstm.setDate(32, (subproducto.fechaInicioReal != null) ? new Date(subproducto.fechaInicioReal.getTime()) : null);
				pstm.setDate(33, (subproducto.fechaFinReal != null) ? new Date(subproducto.fechaFinReal.getTime()) : null);
				pstm.setInt(34, subproducto.inversionNueva);
				// The id fills the WHERE clause, the 35th placeholder.
				pstm.setInt(35, subproducto.id);
				// The affected row count is not read, so an id that matches no row still returns
				// the object as if it had been saved.
				pstm.executeUpdate();
				pstm.close();
			}
		} catch (Throwable e) {
			// Code "1" marks failures from the save; the read logs "2".
			CLogger.write("1", SubproductoDAO.class, e);
			subproducto.id = idGuardado;
			return null;
		}
		return subproducto;
	}

	/**
	 * A closed connection, or an id that matches no row, gives a new Subproducto with its fields
	 * unset; null comes only from a caught exception, so callers can tell not-found from failure.
	 */
	public static Subproducto getSubproductoPorId(Integer subproductoId, Connection connection) {
		Subproducto ret = new Subproducto();

		try {
			if ( connection.isClosed() )
			  return ret;

		  Statement stmt = connection.createStatement();

		  ResultSet rs = stmt.executeQuery("SELECT * FROM SUBPRODUCTO WHERE id=" + subproductoId);

		  // id is the key, so at most one row is expected; if more came back, the last one read
		  // would win.
		  while ( rs.next() ) {
				ret.id = rs.getInt("id");
				ret.nombre = rs.getString("nombre");
				ret.descripcion = rs.getString("descripcion");
				ret.usuarioCreo = rs.getString("usuario_creo");
				ret.usuarioActualizo = rs.getString("usuario_actualizo");
				ret.fechaCreacion = rs.getDate("fecha_creacion");
				ret.fechaActualizacion = rs.getDate("fecha_actualizacion");
				ret.estado = rs.getInt("estado");
				// The nullable columns, those that the save binds with setNull, read back as null
				// when they hold NULL.
				ret.snip = rs.getObject("snip", Long.class);
				ret.programa = rs.getObject("programa", Integer.class);
				ret.subprograma = rs.getObject("subprograma", Integer.class);
				ret.proyecto = rs.getObject("proyecto", Integer.class);
				ret.actividad = rs.getObject("actividad", Integer.class);
				ret.obra = rs.getObject("obra", Integer.class);
				// Columns read with getInt come back as 0 when they hold NULL, unlike the
				// getObject reads, which give null.
				ret.productoId = rs.getInt("productoid");
				ret.subProductoTipoId = rs.getInt("subproducto_tipoid");
				ret.unidadEjecutora = rs.getInt("ueunidad_ejecutora");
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
				// Column labels are matched regardless of case under JDBC, so "treepath" finds the
				// treePath column that the save writes.
				ret.treePath = rs.getString("treepath");
				ret.nivel = rs.getInt("nivel");
				ret.ejercicio = rs.getInt("ejercicio");
				ret.entidad = rs.getInt("entidad");
				ret.fechaInicioReal = rs.getDate("fecha_inicio_real");
				ret.fechaFinReal = rs.getDate("fecha_fin_real");
				ret.inversionNueva = rs.getInt("inversion_nueva");
		  }

		  rs.close();
		  stmt.close();
		} catch (Exception e) {
		  CLogger.write("2", SubproductoDAO.class, e);
			// The partly filled object is dropped so that a failed read never looks like a found
			// row.
			ret = null;
		}

		return ret;
	}
}
