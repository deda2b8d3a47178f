/*
 * Stores and loads rows of the producto table over a JDBC connection that the caller supplies and
 * keeps open. A save either inserts or updates. An insert draws a number from seq_producto, builds
 * the row's treePath and links the row in producto_usuario to its creator, and also to admin
 * unless the creator is admin. An update rewrites every column of an existing row by id. The load
 * reads one row back into a fresh Producto, giving null for nullable columns. Neither method
 * commits or rolls back, so the connection's own settings decide whether the several inserts of
 * one save land together.
 */
package dao;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;

import pojo.Componente;
import pojo.Producto;
import pojo.Subcomponente;

import utilities.CLogger;

public class ProductoDAO {
	/**
	 * Inserts or updates a product depending on its id and returns the same object, or null after a
	 * logged failure; componente and subcomponente are read only to build treePath for new rows.
	 * Nothing happens if the connection is closed.
	 */
	public static Producto guardarProducto(Producto producto, Componente componente, Subcomponente subcomponente, Connection connection) {
		// Kept as the fallback that the catch restores; it moves to the new id only once the
		// product insert reports a row.
		Integer idGuardado = producto.id;
		try {
			if (!connection.isClosed()) {
				// An id that is null, zero or negative means a new product. Any positive id goes
				// to the UPDATE branch, with no check that such a row exists.
				if (producto.id == null || producto.id <= 0) {
					
					Statement stmt = connection.createStatement();
					// The sequence is read in its own statement before the insert so the id is
					// known in advance, both for treePath and for the producto_usuario rows.
					ResultSet rs = stmt.executeQuery("SELECT seq_producto.nextval FROM DUAL");
					int sequenceId = 0;
					// One row is expected; if the query returned none, sequenceId stays 0 and the
					// insert goes ahead with id 0.
					while(rs.next()) {
						sequenceId = rs.getInt(1);
					}
					rs.close();
					stmt.close();
					
					producto.id=sequenceId;
					// A componente's path takes precedence over a subcomponente's, and an empty
					// prefix is used when both are null. The id is offset by 10000000 and appended
					// as text. For example, a parent path "10000005" and id 42 give "10000005" +
					// 10000042 = "1000000510000042".
					producto.treePath = (componente!=null? componente.treePath : (subcomponente!=null?subcomponente.treePath:"")) + (10000000 + producto.id);
					 
					// The 37 placeholders follow the order of the column list. A column added here
					// needs its setter at the matching index, with every later index shifted by
					// one.
					String query = String.join(
							" ",
							"INSERT INTO producto(id, nombre, descripcion, componenteid, subcomponenteid, usuario_creo,",
							"usuario_actualizo, fecha_creacion, fecha_actualizacion, producto_tipoid, estado, ueunidad_ejecutora, snip, programa,",
							"subprograma, proyecto, actividad, obra, latitud, longitud, peso, costo, acumulacion_costoid, renglon, ubicacion_geografica,",
							"fecha_inicio, fecha_fin, duracion, duracion_dimension, orden, treePath, nivel, ejercicio, entidad, fecha_inicio_real,",
							"fecha_fin_real, inversion_nueva) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,",
							"?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
					
					PreparedStatement pstm = connection.prepareStatement(query);
					
					pstm.setInt(1, producto.id);
					pstm.setString(2, producto.nombre);
					pstm.setString(3, producto.descripcion);
					// Nullable integer fields go through setNull with an explicit SQL type when
					// empty. setInt takes a primitive, so passing a null wrapper would throw on
					// unboxing.
					if (producto.componenteId != null) {
						pstm.setInt(4, producto.componenteId);
					} else {
						pstm.setNull(4, Types.INTEGER);
					}
					if (producto.subcomponenteId != null) {
						pstm.setInt(5, producto.subcomponenteId);
					} else {
						pstm.setNull(5, Types.INTEGER);
					}
					pstm.setString(6, producto.usuarioCreo);
					pstm.setString(7, producto.usuarioActualizo);
					// A java.util.Date is converted to java.sql.Date through its millisecond
					// value; a null date is passed to setDate as null.
					pstm.setDate(8, producto.fechaCreacion != null ? new Date(producto.fechaCreacion.getTime()) : null);
					pstm.setDate(9, producto.fechaActualizacion != null ? new Date(producto.fechaActualizacion.getTime()) : null);
					pstm.setInt(10, producto.productoTipoId);
					pstm.setInt(11, producto.estado);
					pstm.setInt(12, producto.unidadEjecutora);

					if (producto.snip != null) {
						// snip is the one long-valued column, hence setLong here and Types.BIGINT
						// in the null case.
						pstm.setLong(13, producto.snip);
					} else {
						pstm.setNull(13, Types.BIGINT);
					}
					if (producto.programa != null) {
						pstm.setInt(14, producto.programa);
					} else {
						pstm.setNull(14, Types.INTEGER);
					}
					if (producto.subprograma != null) {
						pstm.setInt(15, producto.subprograma);
					} else {
						pstm.setNull(15, Types.INTEGER);
					}
					if (producto.proyecto != null) {
						pstm.setInt(16, producto.proyecto);
					} else {
						pstm.setNull(16, Types.INTEGER);
					}
					if (producto.actividad != null) {
						pstm.setInt(17, producto.actividad);
					} else {
						pstm.setNull(17, Types.INTEGER);
					}
					if (producto.obra != null) {
						pstm.setInt(18, producto.obra);
					} else {
						pstm.setNull(18, Types.INTEGER);
					}

					pstm.setString(19, producto.latitud);
					pstm.setString(20, producto.longitud);
					
					
					if (producto.peso != null) {
						pstm.setInt(21, producto.peso);
					} else {
						pstm.setNull(21, Types.INTEGER);
					}
					pstm.setBigDecimal(22, producto.costo);
					pstm.setInt(23, producto.acumulacionCostoId);
					if (producto.renglon != null) {
						pstm.setInt(24, producto.renglon);
					} else {
						pstm.setNull(24, Types.INTEGER);
					}
					if (producto.ubicacionGeografica != null) {
						pstm.setInt(25, producto.ubicacionGeografica);
					} else {
						pstm.setNull(25, Types.INTEGER);
					}
					pstm.setDate(26, producto.fechaInicio != null ? new Date(producto.fechaInicio.getTime()) : null);
					pstm.setDate(27, producto.fechaFin != null ? new Date(producto.fechaFin.getTime()) : null);
					pstm.setInt(28, producto.duracion);
					pstm.setString(29, producto.duracionDimension);
					if (producto.orden != null) {
						pstm.setInt(30, producto.orden);
					} else {
						pstm.setNull(30, Types.INTEGER);
					}
					
					pstm.setString(31, producto.treePath);
					pstm.setInt(32, producto.nivel);
					pstm.setInt(33, producto.ejercicio);
					pstm.setInt(34, producto.entidad);
					pstm.setDate(35, producto.fechaInicioReal != null ? new Date(producto.fechaInicioReal.getTime()) : null);
					pstm.setDate(36, producto.fechaFinReal != null ? new Date(producto.fechaFinReal.getTime()) : null);
					pstm.setInt(37, producto.inversionNueva);

					
					
					int insertado = pstm.executeUpdate();
					pstm.close();
					
					// executeUpdate returns the number of affected rows, and only a positive count
					// leads on to the ownership rows.
					if (insertado>0) {
						// From this point the new id counts as stored, so a failure in the
						// producto_usuario inserts below still leaves producto.id set to it.
						idGuardado = producto.id;
						//ASOCIAR EL PRODUCTO CON EL USUARIO QUE CREO EL PRODUCTO
						query = String.join(
								" ",
								"INSERT INTO producto_usuario(productoid, usuario, usuario_creo, usuario_actualizo, fecha_creacion,",
								"fecha_actualizacion) VALUES (?, ?, ?, ?, ?, ?)");
						pstm = connection.prepareStatement(query);
						// The creator is both the linked user and the one recorded as creating the
						// link; usuario_actualizo and fecha_actualizacion start out null.
						pstm.setInt(1, producto.id);
						pstm.setString(2, producto.usuarioCreo);
						pstm.setString(3, producto.usuarioCreo);
						pstm.setString(4, null);
						pstm.setDate(5, producto.fechaCreacion != null ? new Date(producto.fechaCreacion.getTime()) : null);
						pstm.setDate(6, null);
						// This count gates the admin link below. That link is skipped when the
						// creator is admin itself, so the same pair is never written twice.
						// usuarioCreo must be non-null at this point, since equals is called on
						// it.
						insertado = pstm.executeUpdate();
						
						//ASOCIAR AL PRODUCTO CON EL USUARIO ADMIN
						if (!producto.usuarioCreo.equals("admin") && insertado > 0) {
							pstm.close();
							query = String.join(
									" ",
									"INSERT INTO producto_usuario(productoid, usuario, usuario_creo, usuario_actualizo, fecha_creacion,",
									"fecha_actualizacion) VALUES (?, ?, ?, ?, ?, ?)");
							pstm = connection.prepareStatement(query);
							pstm.setInt(1, producto.id);
							// admin is linked as the user, while usuario_creo still records the
							// real creator.
							pstm.setString(2, "admin");
							pstm.setString(3, producto.usuarioCreo);
							pstm.setString(4, null);
							pstm.setDate(5, producto.fechaCreacion != null ? new Date(producto.fechaCreacion.getTime()) : null);
							pstm.setDate(6, null);
							insertado = pstm.executeUpdate();
						}
					}
					// Closes whatever pstm last pointed to. If the product insert returned zero,
					// that statement was already closed, and closing a closed JDBC statement has
					// no effect.
					pstm.close();
				} else {
					//ACTUALIZAR PRODUCTO
					String query = String.join(
							" ",
							"UPDATE producto SET nombre=?, descripcion=?, componenteid=?, subcomponenteid=?, usuario_creo=?, usuario_actualizo=?,",
							"fecha_creacion=?, fecha_actualizacion=?, producto_tipoid=?, estado=?, ueunidad_ejecutora=?, snip=?, programa=?, subprograma=?, proyecto=?,",
							"actividad=?, obra=?, latitud=?, longitud=?, peso=?, costo=?, acumulacion_costoid=?, renglon=?, ubicacion_geografica=?, fecha_inicio=?,",
							"fecha_fin=?, duracion=?, duracion_dimension=?, orden=?, treePath=?, nivel=?, ejercicio=?, entidad=?, fecha_inicio_real=?, fecha_fin_real=?,",
							"inversion_nueva=? WHERE id=?");
					
					// Every column is rewritten from the object as given, including usuario_creo,
					// fecha_creacion and treePath, so the caller must pass a fully loaded product.
					// componente and subcomponente play no part on this path, and treePath is not
					// rebuilt.
					PreparedStatement pstm = connection.prepareStatement(query);

					pstm.setString(1, producto.nombre);
					pstm.setString(2, producto.descripcion);
					if (producto.componenteId != null) pstm.setInt(3, producto.componenteId); else pstm.setNull(3, Types.INTEGER);
					if (producto.subcomponenteId != null) pstm.setInt(4, producto.subcomponenteId); else pstm.setNull(4, Types.INTEGER);
					pstm.setString(5, producto.usuarioCreo);
					pstm.setString(6, producto.usuarioActualizo);
					pstm.setDate(7, producto.fechaCreacion != null ? new Date(producto.fechaCreacion.getTime()) : null);
					pstm.setDate(8, producto.fechaActualizacion != null ? new Date(producto.fechaActualizacion.getTime()) : null);
					pstm.setInt(9, producto.productoTipoId);
					pstm.setInt(10, producto.estado);
					pstm.setInt(11, producto.unidadEjecutora);

					
					if (producto.snip != null) pstm.setLong(12, producto.snip); else pstm.setNull(12, Types.BIGINT);
					if (producto.programa != null) pstm.setInt(13, producto.programa); else pstm.setNull(13, Types.INTEGER);
					if (producto.subprograma != null) pstm.setInt(14, producto.subprograma); else pstm.setNull(14, Types.INTEGER);
					if (producto.proyecto != null) pstm.setInt(15, producto.proyecto); else pstm.setNull(15, Types.INTEGER);
					if (producto.actividad != null) pstm.setInt(16, producto.actividad); else pstm.setNull(16, Types.INTEGER);
					if (producto.obra != null) pstm.setInt(17, producto.obra); else pstm.setNull(17, Types.INTEGER);

					pstm.setString(18, producto.latitud);
					pstm.setString(19, producto.longitud);
					if (producto.peso != null) pstm.setInt(20, producto.peso); else pstm.setNull(20, Types.INTEGER);
					pstm.setBigDecimal(21, producto.costo);
					pstm.setInt(22, producto.acumulacionCostoId);
					if (producto.renglon != null) pstm.setInt(23, producto.renglon); else pstm.setNull(23, Types.INTEGER);
					if (producto.ubicacionGeografica != null) pstm.setInt(24, producto.ubicacionGeografica); else pstm.setNull(24, Types.INTEGER);
					pstm.setDate(25, producto.fechaInicio != null ? new Date(producto.fechaInicio.getTime()) : null);
					pstm.setDate(26, producto.fechaFin != null ? new Date(producto.fechaFin.getTime()) : null);
					pstm.setInt(27, producto.duracion);
					pstm.setString(28, producto.duracionDimension);
					if (producto.orden != null) pstm.setInt(29, producto.orden); else pstm.setNull(29, Types.INTEGER);
					
					pstm.setString(30, producto.treePath);
					pstm.setInt(31, producto.nivel);
					pstm.setInt(32, producto.ejercicio);
					pstm.setInt(33, producto.entidad);
					pstm.setDate(34, producto.fechaInicioReal != null ? new Date(producto.fechaInicioReal.getTime()) : null);
					pstm.setDate(35, producto.fechaFinReal != null ? new Date(producto.fechaFinReal.getTime()) : null);
					pstm.setInt(36, producto.inversionNueva);
					// The id goes last to fill the WHERE placeholder, one index past the 36 SET
					// columns.
					pstm.setInt(37, producto.id);
					
					// The affected-row count is not checked, so an id that matches no row still
					// returns the product as if saved.
					pstm.executeUpdate();
					pstm.close();
				}

			}
		} catch (Throwable e) {
			// Every failure is logged and gives null; a fresh id goes back to the one the object
			// came with unless its row was stored.
			CLogger.write("1", ProductoDAO.class, e);
			producto.id = idGuardado;
			return null;
		}

		return producto;
	}
	
	
	/**
	 * Gives back a new Producto filled from the matching row. If the connection is closed or no
	 * row matches, the object comes back with none of its fields read from the database. An
	 * exception is logged and gives null instead.
	 */
	public static Producto getProductoPorId(Integer productoId, Connection connection) {
		Producto ret = new Producto();
		try {
			if (!connection.isClosed()) {

				Statement productoStmt = connection.createStatement();
				ResultSet rsp = productoStmt
						.executeQuery(new StringBuilder("SELECT * FROM PRODUCTO WHERE id=").append(productoId).toString());
				// If several rows came back, each would overwrite ret and the last would win; id
				// is relied on to pick a single row.
				while (rsp.next()) {
					
					ret.id = rsp.getInt("id");
					ret.nombre = rsp.getString("nombre");
					ret.descripcion = rsp.getString("descripcion");
					// The nullable columns, those that the save binds with setNull, such as
					// componenteid, subcomponenteid, snip or orden, come back as null when they
					// hold NULL.
					ret.componenteId = rsp.getObject("componenteid", Integer.class);
					ret.subcomponenteId = rsp.getObject("subcomponenteid", Integer.class);
					ret.usuarioCreo = rsp.getString("usuario_creo");
					ret.usuarioActualizo = rsp.getString("usuario_actualizo");
					ret.fechaCreacion = rsp.getDate("fecha_creacion");
					ret.fechaActualizacion = rsp.getDate("fecha_actualizacion");
					// getInt turns a NULL column into 0, unlike the getObject reads. These are the
					// columns the save binds without a null branch.
					ret.productoTipoId = rsp.getInt("producto_tipoid");
					ret.estado = rsp.getInt("estado");
					ret.unidadEjecutora = rsp.getInt("ueunidad_ejecutora");
					ret.snip = rsp.getObject("snip", Long.class);
					ret.programa = rsp.getObject("programa", Integer.class);
					ret.subprograma = rsp.getObject("subprograma", Integer.class);
					ret.proyecto = rsp.getObject("proyecto", Integer.class);
					ret.actividad = rsp.getObject("actividad", Integer.class);
					ret.obra  = rsp.getObject("obra", Integer.class);
					ret.latitud  = rsp.getString("latitud");
					ret.longitud  = rsp.getString("longitud");
					ret.peso  = rsp.getObject("peso", Integer.class);
					ret.costo  = rsp.getBigDecimal("costo");
					ret.acumulacionCostoId  = rsp.getInt("acumulacion_costoid");
					ret.renglon  = rsp.getObject("renglon", Integer.class);
					ret.ubicacionGeografica  = rsp.getObject("ubicacion_geografica", Integer.class);
					ret.fechaInicio  = rsp.getDate("fecha_inicio");
					ret.fechaFin  = rsp.getDate("fecha_fin");
					ret.duracion  = rsp.getInt("duracion");
					ret.duracionDimension  = rsp.getString("duracion_dimension");
					ret.orden  = rsp.getObject("orden", Integer.class);
					// JDBC column labels match without regard to case, so treepath finds the
					// column that the insert and update name treePath.
					ret.treePath = rsp.getString("treepath");
					ret.nivel  = rsp.getInt("nivel");
					ret.ejercicio  = rsp.getInt("ejercicio");
					ret.entidad  = rsp.getInt("entidad");
					ret.fechaInicioReal  = rsp.getDate("fecha_inicio_real");
					ret.fechaFinReal  = rsp.getDate("fecha_fin_real");
					ret.inversionNueva  = rsp.getInt("inversion_nueva");
				}
				rsp.close();
				productoStmt.close();
			}
		} catch (Exception e) {
			CLogger.write("2", ProductoDAO.class, e);
			// Null tells the caller that the read failed, which is distinct from the unfilled
			// object returned when nothing matched.
			ret = null;
		}
		return ret;
	}
}
