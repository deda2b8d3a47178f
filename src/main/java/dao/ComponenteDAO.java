/*
 * Saves and loads rows of the componente table over a JDBC connection that the caller supplies.
 * guardarComponente inserts when the id is null or not positive and updates otherwise. An insert
 * takes its id from a sequence and builds the tree path from the parent project's path. It then
 * writes access rows in componente_usuario for the creator and, unless the creator is "admin", for
 * "admin" as well. The two readers copy each column of a row back into a Componente in the same
 * way. None of the methods opens, commits or closes the connection, and each turns a caught error
 * into a logged null result.
 */
package dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import pojo.Componente;
import pojo.Proyecto;

import utilities.CLogger;

/**
 * DAO de pojo Componente
 */
public class ComponenteDAO {

	/**
	 * Guarda el componente en la base de datos
	 * @param connection		- Conexion activa a la base de datos
	 * @param componente		- Entidad Componente
	 * @param proyecto			- Proyecto padre del componente
	 * @return El componente guardado, o null si hubo un error
	 */
	public static Componente guardarComponente(Componente componente, Proyecto proyecto, Connection connection){
		// Every error is caught and logged with code "1", never rethrown, and the caller gets null.
		// An insert that failed before its row was written leaves the id as it was.
		Integer idGuardado = componente.id;
		try
		{
			// When the connection is closed, nothing is read or written and the method returns the
			// componente unchanged, not null, so the caller cannot tell this case from a
			// successful save.
			if (!connection.isClosed())
			{
				//Es nuevo componente
				if (componente.id == null || componente.id <= 0){
					//obtenemos id para insert
					Statement stmt = connection.createStatement ();
					// Reads the next value of seq_componente with an Oracle-style query on DUAL,
					// and that value becomes the new row's id.
					ResultSet rs = stmt.executeQuery ("SELECT seq_componente.nextval FROM DUAL");
					// If the query yields no row this stays 0, and the insert goes ahead with id 0
					// and a tree path that ends in 10000000.
					int sequenceId = 0;
					
					// Only one row is expected; if more came back, the last value read would win.
					while(rs.next()) {
						sequenceId = rs.getInt(1);
				    }
					rs.close();
					stmt.close();
					
					// The id is assigned before the insert runs, as the tree path needs it.
					componente.id = sequenceId;
					// The path is the parent's path followed by 10000000 plus the new id. A
					// parent path "10000001" and id 42 give "1000000110000042".
					componente.treePath = proyecto.treePath + (10000000 + componente.id);
	
					// The 40 columns are listed in the same order as the parameter indexes set
					// below, so adding or moving a column means renumbering every later setter and
					// the matching question mark.
					String query = String.join(" ", "INSERT INTO componente(id, nombre, descripcion, proyectoid, componente_tipoid, usuario_creo, usuario_actualizo,",
											   "fecha_creacion, fecha_actualizacion, estado, ueunidad_ejecutora, snip, programa, subprograma, proyecto, actividad, obra, latitud, longitud,",
											   "costo, acumulacion_costoid, renglon, ubicacion_geografica, fecha_inicio, fecha_fin, duracion, duracion_dimension, orden, treepath, nivel,",
											   "ejercicio, entidad, es_de_sigade, fuente_prestamo, fuente_donacion, fuente_nacional, componente_sigadeid, fecha_inicio_real, fecha_fin_real,",
											   "inversion_nueva) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
	
					PreparedStatement pstm = connection.prepareStatement(query);
					
					pstm.setInt(1, componente.id);
					pstm.setString(2, componente.nombre); 
					pstm.setString(3, componente.descripcion); 
					pstm.setInt(4, componente.proyectoId);
					pstm.setInt(5, componente.componenteTipoid);
					pstm.setString(6, componente.usuarioCreo);
					pstm.setString(7, componente.usuarioActualizo);
					// Each java.util.Date is copied into a java.sql.Date from its millisecond
					// value, and a missing date is passed to setDate as null.
					pstm.setDate(8, componente.fechaCreacion != null ? new java.sql.Date(componente.fechaCreacion.getTime()) : null);
					pstm.setDate(9, componente.fechaActualizacion != null ? new java.sql.Date(componente.fechaActualizacion.getTime()) : null);
					pstm.setInt(10, componente.estado);
					pstm.setInt(11, componente.unidadEjecutora);
					
					//Presupuesto
					if (componente.snip != null) pstm.setLong(12, componente.snip); else pstm.setNull(12, java.sql.Types.BIGINT);
					if (componente.programa != null) pstm.setInt(13, componente.programa); else pstm.setNull(13, java.sql.Types.INTEGER);
					if (componente.subprograma != null) pstm.setInt(14, componente.subprograma); else pstm.setNull(14, java.sql.Types.INTEGER);
					if (componente.proyecto != null) pstm.setInt(15, componente.proyecto); else pstm.setNull(15, java.sql.Types.INTEGER);
					if (componente.actividad != null) pstm.setInt(16, componente.actividad); else pstm.setNull(16, java.sql.Types.INTEGER);
					if (componente.obra != null) pstm.setInt(17, componente.obra); else pstm.setNull(17, java.sql.Types.INTEGER);
					
					//Propios
					pstm.setString(18, componente.latitud);
					pstm.setString(19, componente.longitud);
					pstm.setBigDecimal(20, componente.costo);
					pstm.setInt(21, componente.acumulacionCostoId);
					
					//Propios
					if (componente.renglon != null) pstm.setInt(22, componente.renglon); else pstm.setNull(22, java.sql.Types.INTEGER);
					if (componente.ubicacionGeografica != null) pstm.setInt(23, componente.ubicacionGeografica); else pstm.setNull(23, java.sql.Types.INTEGER);
					pstm.setDate(24, componente.fechaInicio != null ? new java.sql.Date(componente.fechaInicio.getTime()) : null);
					pstm.setDate(25, componente.fechaFin != null ? new java.sql.Date(componente.fechaFin.getTime()) : null);
					pstm.setInt(26, componente.duracion);
					pstm.setString(27, componente.duracionDimension);
					
					//Treelike
					if (componente.orden != null) pstm.setInt(28, componente.orden); else pstm.setNull(28, java.sql.Types.INTEGER);
					// Writes the path built just above, so the stored path already ends with the
					// row's own id.
					pstm.setString(29, componente.treePath);
					// The level is taken from the caller as is; it is not worked out from the tree
					// path here.
					pstm.setInt(30, componente.nivel);
					
					//Proyecto de SIGADE
					pstm.setInt(31, componente.ejercicio);
					pstm.setInt(32, componente.entidad);
					if (componente.esDeSigade != null) pstm.setInt(33, componente.esDeSigade); else pstm.setNull(33, java.sql.Types.INTEGER);
					pstm.setBigDecimal(34, componente.fuentePrestamo);
					pstm.setBigDecimal(35, componente.fuenteDonacion);
					pstm.setBigDecimal(36, componente.fuenteNacional);
					if (componente.componenteSigade != null) pstm.setInt(37, componente.componenteSigade); else pstm.setNull(37, java.sql.Types.INTEGER);
					pstm.setDate(38, componente.fechaInicioReal != null ? new java.sql.Date(componente.fechaInicioReal.getTime()) : null);
					pstm.setDate(39, componente.fechaFinReal != null ? new java.sql.Date(componente.fechaFinReal.getTime()) : null);
					pstm.setInt(40, componente.inversionNueva);
	
					// Holds the number of rows written, and only a positive count leads on to the
					// access rows.
					int insertado = pstm.executeUpdate();
				
					pstm.close();
					if (insertado > 0){
						// Recording the id here means that a failure in the access-row inserts
						// below leaves componente.id at the new value, even though the method then
						// returns null while the componente row already exists.
						idGuardado = componente.id;
						// The first access row gives the creator access, with the creator also as
						// its author and with no updater or update date.
						query = String.join(" ", "INSERT INTO componente_usuario(componenteid, usuario, usuario_creo, usuario_actualizo, fecha_creacion,",
												"fecha_actualizacion) VALUES (?, ?, ?, ?, ?, ?)");
						pstm = connection.prepareStatement(query);
						pstm.setInt(1, componente.id);
						pstm.setString(2, componente.usuarioCreo);
						pstm.setString(3, componente.usuarioCreo);
						pstm.setString(4, null);
						pstm.setDate(5, componente.fechaCreacion != null ? new java.sql.Date(componente.fechaCreacion.getTime()) : null);
						pstm.setDate(6, null);
						insertado = pstm.executeUpdate();
						// A second access row for "admin" is added only when the creator is
						// someone else, so "admin" never gets two rows for the same componente.
						// usuarioCreo must not be null here, or equals throws after the componente
						// row and the first access row are already written.
						if (!componente.usuarioCreo.equals("admin") && insertado > 0) {
							query = String.join(" ", "INSERT INTO componente_usuario(componenteid, usuario, usuario_creo, usuario_actualizo, fecha_creacion,",
									"fecha_actualizacion) VALUES (?, ?, ?, ?, ?, ?)");
							// Closes the statement from the first access insert before the
							// variable is pointed at a new one.
							pstm.close();
							pstm = connection.prepareStatement(query);
							pstm.setInt(1, componente.id);
							pstm.setString(2, "admin");
							pstm.setString(3, componente.usuarioCreo);
							pstm.setString(4, null);
							pstm.setDate(5, componente.fechaCreacion != null ? new java.sql.Date(componente.fechaCreacion.getTime()) : null);
							pstm.setDate(6, null);
							insertado = pstm.executeUpdate();						
						}
					}	
					// Closes whichever statement was assigned last; when nothing was inserted this
					// is the statement already closed above, and by JDBC a second close has no
					// effect.
					pstm.close();
				} else { //Procede a actualizar
		
					 // Every column except id is overwritten from the object, including
					 // usuario_creo, fecha_creacion, treepath and nivel. A partly filled
					 // componente would therefore blank or zero stored values, and the tree path
					 // is not built again from proyecto.
					 String query = String.join(" ", "UPDATE componente SET nombre=?, descripcion=?, proyectoid=?, componente_tipoid=?, usuario_creo=?,",
											   "usuario_actualizo=?, fecha_creacion=?, fecha_actualizacion=?, estado=?, ueunidad_ejecutora=?, snip=?, programa=?, subprograma=?,",
											   "proyecto=?, actividad=?, obra=?, latitud=?, longitud=?, costo=?, acumulacion_costoid=?, renglon=?, ubicacion_geografica=?,",
											   "fecha_inicio=?, fecha_fin=?, duracion=?, duracion_dimension=?, orden=?, treepath=?, nivel=?, ejercicio=?, entidad=?, es_de_sigade=?,",
											   "fuente_prestamo=?, fuente_donacion=?, fuente_nacional=?, componente_sigadeid=?, fecha_inicio_real=?, fecha_fin_real=?, inversion_nueva=?",
											   "WHERE id=?");
					 
					PreparedStatement pstm = connection.prepareStatement(query);
					pstm.setString(1, componente.nombre); 
					pstm.setString(2, componente.descripcion); 
					pstm.setInt(3, componente.proyectoId);
					pstm.setInt(4, componente.componenteTipoid);
					pstm.setString(5, componente.usuarioCreo);
					pstm.setString(6, componente.usuarioActualizo);
					pstm.setDate(7, componente.fechaCreacion != null ? new java.sql.Date(componente.fechaCreacion.getTime()) : null);
					pstm.setDate(8, componente.fechaActualizacion != null ? new java.sql.Date(componente.fechaActualizacion.getTime()) : null);
					pstm.setInt(9, componente.estado);
					pstm.setInt(10, componente.unidadEjecutora);
					
					//Presupuesto
					if (componente.snip != null) pstm.setLong(11, componente.snip); else pstm.setNull(11, java.sql.Types.BIGINT);
					if (componente.programa != null) pstm.setInt(12, componente.programa); else pstm.setNull(12, java.sql.Types.INTEGER);
					if (componente.subprograma != null) pstm.setInt(13, componente.subprograma); else pstm.setNull(13, java.sql.Types.INTEGER);
					if (componente.proyecto != null) pstm.setInt(14, componente.proyecto); else pstm.setNull(14, java.sql.Types.INTEGER);
					if (componente.actividad != null) pstm.setInt(15, componente.actividad); else pstm.setNull(15, java.sql.Types.INTEGER);
					if (componente.obra != null) pstm.setInt(16, componente.obra); else pstm.setNull(16, java.sql.Types.INTEGER);
					
					//Propios
					pstm.setString(17, componente.latitud);
					pstm.setString(18, componente.longitud);
					pstm.setBigDecimal(19, componente.costo);
					pstm.setInt(20, componente.acumulacionCostoId);
					
					//Propios
					if (componente.renglon != null) pstm.setInt(21, componente.renglon); else pstm.setNull(21, java.sql.Types.INTEGER);
					if (componente.ubicacionGeografica != null) pstm.setInt(22, componente.ubicacionGeografica); else pstm.setNull(22, java.sql.Types.INTEGER);
					pstm.setDate(23, componente.fechaInicio != null ? new java.sql.Date(componente.fechaInicio.getTime()) : null);
					pstm.setDate(24, componente.fechaFin != null ? new java.sql.Date(componente.fechaFin.getTime()) : null);
					pstm.setInt(25, componente.duracion);
					pstm.setString(26, componente.duracionDimension);
					
					//Treelike
					if (componente.orden != null) pstm.setInt(27, componente.orden); else pstm.setNull(27, java.sql.Types.INTEGER);
					pstm.setString(28, componente.treePath);
					pstm.setInt(29, componente.nivel);
					
					//Proyecto de SIGADE
					pstm.setInt(30, componente.ejercicio);
					pstm.setInt(31, componente.entidad);
					if (componente.esDeSigade != null) pstm.setInt(32, componente.esDeSigade); else pstm.setNull(32, java.sql.Types.INTEGER);
					pstm.setBigDecimal(33, componente.fuentePrestamo);
					pstm.setBigDecimal(34, componente.fuenteDonacion);
					pstm.setBigDecimal(35, componente.fuenteNacional);
					if (componente.componenteSigade != null) pstm.setInt(36, componente.componenteSigade); else pstm.setNull(36, java.sql.Types.INTEGER);
					pstm.setDate(37, componente.fechaInicioReal != null ? new java.sql.Date(componente.fechaInicioReal.getTime()) : null);
					pstm.setDate(38, componente.fechaFinReal != null ? new java.sql.Date(componente.fechaFinReal.getTime()) : null);
					pstm.setInt(39, componente.inversionNueva);
					// The id is the 40th and last parameter, for the WHERE clause; every other
					// index is one lower than in the insert because id is not in the SET list.
					pstm.setInt(40, componente.id);
					
					// The update count is not checked, so an id that matches no row changes
					// nothing and the method still returns the componente.
					pstm.executeUpdate();
					
					pstm.close();
				}
			}
		}
		catch(Throwable e)
		{
			// Code "1" marks failures in the save path in the log.
			CLogger.write("1", ComponenteDAO.class, e);
			// Only the id is put back; treePath keeps the value built for the failed insert.
			componente.id = idGuardado;
			return null;
		}
 		// Returns the same object the caller passed in, which after an insert carries its new id
 		// and tree path.
 		return componente;
	}
	
	/**
	 * Obtiene una lista de componentes que pertenecen al proyecto
	 * @param proyectoId	- Id del proyecto padre
	 * @param connection	- Conexion activa a base de datos
	 * @return	Lista de componentes pertenecientes al proyecto, o null si hubo un error
	 */
	public static List<Componente> getComponentesPorProyecto(Integer proyectoId, Connection connection){
		// The list is created before the query, so it is empty when the connection is closed. It
		// is null when the query fails.
		List<Componente> ret = new ArrayList<Componente>();
		try{
		  if (!connection.isClosed()) {
			  Statement stmt = connection.createStatement ();
			  // Only rows with estado 1 and es_de_sigade 1 are returned, ordered by ascending id.
			  // A null proyectoId becomes "proyectoid=null" in the text, which no row satisfies,
			  // so the result is an empty list rather than an error.
			  ResultSet rs = stmt.executeQuery ("SELECT * FROM COMPONENTE c WHERE c.estado=1 and c.proyectoid=" + proyectoId +" and c.es_de_sigade=1 order by id asc");
			  
			  while(rs.next()) {
				  Componente componente = new Componente();
				  componente.id = rs.getInt("id");
				  // JDBC column labels are case-insensitive, so "proyectoId" reads the proyectoid
				  // column.
				  componente.proyectoId = rs.getInt("proyectoId");
				  componente.nombre = rs.getString("nombre");
				  componente.descripcion = rs.getString("descripcion");
				  componente.usuarioCreo = rs.getString("usuario_creo");
				  componente.usuarioActualizo = rs.getString("usuario_actualizo");
				  componente.fechaCreacion = rs.getDate("fecha_creacion");
				  componente.fechaActualizacion = rs.getDate("fecha_actualizacion");
				  // getInt returns 0 for a NULL column, so integer fields read this way cannot
				  // tell 0 from a missing value.
				  componente.estado = rs.getInt("estado");
				  
				  //Presupuesto
				  componente.snip = rs.getObject("snip", Long.class);
				  componente.programa = rs.getObject("programa", Integer.class);
				  componente.subprograma = rs.getObject("subprograma", Integer.class);
				  componente.proyecto = rs.getObject("proyecto", Integer.class);
				  componente.actividad = rs.getObject("actividad", Integer.class);
				  componente.obra = rs.getObject("obra", Integer.class);

				  //Propios
				  componente.latitud = rs.getString("latitud");
				  componente.longitud = rs.getString("longitud");
				  componente.costo = rs.getBigDecimal("costo");
				  
				  //Propios
				  componente.renglon = rs.getObject("renglon", Integer.class);
				  componente.ubicacionGeografica = rs.getObject("ubicacion_geografica", Integer.class);
				  componente.fechaInicio = rs.getDate("fecha_inicio");
				  componente.fechaFin = rs.getDate("fecha_fin");
				  componente.duracion = rs.getInt("duracion");
				  componente.duracionDimension = rs.getString("duracion_dimension");    
				  
				  //Treelike
				  componente.orden = rs.getObject("orden", Integer.class);
				  componente.treePath = rs.getString("treepath");
				  componente.nivel = rs.getInt("nivel");  
				  
				  //Proyecto de SIGADE
				  componente.ejercicio = rs.getInt("ejercicio");
				  componente.entidad = rs.getInt("entidad");
				  componente.esDeSigade = rs.getObject("es_de_sigade", Integer.class);
				  componente.fuentePrestamo = rs.getBigDecimal("fuente_prestamo");
				  componente.fuenteDonacion = rs.getBigDecimal("fuente_donacion");
				  componente.fuenteNacional = rs.getBigDecimal("fuente_nacional"); 
				  componente.fechaInicioReal = rs.getDate("fecha_inicio_real");
				  componente.fechaFinReal = rs.getDate("fecha_fin_real");
				  componente.inversionNueva = rs.getInt("inversion_nueva");
				  componente.acumulacionCostoId = rs.getInt("acumulacion_costoid");
				  componente.componenteSigade = rs.getObject("componente_sigadeid", Integer.class);
				  componente.componenteTipoid = rs.getInt("componente_tipoid");    
				  componente.unidadEjecutora = rs.getInt("ueunidad_ejecutora");  				  
				  // The list keeps the ascending id order of the query.
				  ret.add(componente);
			  }	
			  rs.close();
			  stmt.close();
				
		  }
		 
		}
		catch(Throwable e)
		{
			// Failures are logged with code "2", the same code the by-id reader uses, and the
			// partly filled list is dropped in favour of null.
			CLogger.write("2", ComponenteDAO.class, e);
			ret = null;
		}
		return ret;
	}
	
	/**
	 * Obtiene un componente por su id
	 * @param Integer componenteId : Id del componente
	 * @param Connection connection : Conexión a base de datos
	 * @return El objeto componente como registro en base de datos
	 */
	public static Componente getComponentePorId(Integer componenteId, Connection connection){
		// The object is created before the query, so a closed connection or an id with no matching
		// row returns a new Componente that no row has filled in, not null; callers need to check
		// its fields to tell it apart from a real record.
		Componente ret = new Componente();
		try{
		  if (!connection.isClosed()) {
			  Statement stmt = connection.createStatement ();
			  // The id is concatenated into the text, so a null componenteId yields "id=null",
			  // which matches no row.
			  ResultSet rs = stmt.executeQuery ("SELECT * FROM COMPONENTE "
			  		                         +"WHERE id="+componenteId);
			  
			  // If several rows matched, each would overwrite the same fields in turn and the last
			  // one read would remain.
			  while(rs.next()) {
				ret.id = rs.getInt("id");
				ret.proyectoId = rs.getInt("proyectoId");
				ret.nombre = rs.getString("nombre");
				ret.descripcion = rs.getString("descripcion");
				ret.usuarioCreo = rs.getString("usuario_creo");
				ret.usuarioActualizo = rs.getString("usuario_actualizo");
				ret.fechaCreacion = rs.getDate("fecha_creacion");
				ret.fechaActualizacion = rs.getDate("fecha_actualizacion");
				ret.estado = rs.getInt("estado");

				//Presupuesto
				ret.snip = rs.getObject("snip", Long.class);
				ret.programa = rs.getObject("programa", Integer.class);
				ret.subprograma = rs.getObject("subprograma", Integer.class);
				ret.proyecto = rs.getObject("proyecto", Integer.class);
				ret.actividad = rs.getObject("actividad", Integer.class);
				ret.obra = rs.getObject("obra", Integer.class);

				//Propios
				ret.latitud = rs.getString("latitud");
				ret.longitud = rs.getString("longitud");
				ret.costo = rs.getBigDecimal("costo");

				//Propios
				ret.renglon = rs.getObject("renglon", Integer.class);
				ret.ubicacionGeografica = rs.getObject("ubicacion_geografica", Integer.class);
				ret.fechaInicio = rs.getDate("fecha_inicio");
				ret.fechaFin = rs.getDate("fecha_fin");
				ret.duracion = rs.getInt("duracion");
				ret.duracionDimension = rs.getString("duracion_dimension");    

				//Treelike
				ret.orden = rs.getObject("orden", Integer.class);
				ret.treePath = rs.getString("treepath");
				ret.nivel = rs.getInt("nivel");  

				//Proyecto de SIGADE
				ret.ejercicio = rs.getInt("ejercicio");
				ret.entidad = rs.getInt("entidad");
				ret.esDeSigade = rs.getObject("es_de_sigade", Integer.class);
				ret.fuentePrestamo = rs.getBigDecimal("fuente_prestamo");
				ret.fuenteDonacion = rs.getBigDecimal("fuente_donacion");
				ret.fuenteNacional = rs.getBigDecimal("fuente_nacional"); 
				ret.fechaInicioReal = rs.getDate("fecha_inicio_real");
				ret.fechaFinReal = rs.getDate("fecha_fin_real");
				ret.inversionNueva = rs.getInt("inversion_nueva");
				ret.acumulacionCostoId = rs.getInt("acumulacion_costoid");
				ret.componenteSigade = rs.getObject("componente_sigadeid", Integer.class);
				ret.componenteTipoid = rs.getInt("componente_tipoid");    
				ret.unidadEjecutora = rs.getInt("ueunidad_ejecutora");  
			  }	
			  rs.close();
			  stmt.close();
				
		  }
		 
		} catch(Exception e) {
			CLogger.write("2", ComponenteDAO.class, e);
			// Any exception, even one raised after some fields were set, discards the object and
			// returns null.
			ret = null;
		}
		return ret;
	}

}
