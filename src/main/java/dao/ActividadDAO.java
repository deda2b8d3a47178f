/*
 * Reads and writes activity rows over a JDBC connection the caller supplies. guardarActividad
 * either inserts or updates by id. An insert draws an id from seq_actividad, builds treePath from
 * the parent named by objetoTipo and objetoId, writes the row, and then adds actividad_usuario
 * rows. getActividadPorId loads one row by id into a new Actividad, and the save calls it when the
 * parent is itself an activity (objetoTipo 5). Neither method commits, rolls back or closes the
 * connection, so transaction control stays with the caller, and exceptions are logged through
 * CLogger and reported as null.
 */
package dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import pojo.Actividad;
import pojo.Componente;
import pojo.Producto;
import pojo.Proyecto;
import pojo.Subcomponente;
import pojo.Subproducto;

import utilities.CLogger;

/**
 * Holds only static methods and no fields, so every call works solely on the Connection passed to
 * it.
 */
public class ActividadDAO
{
    /**
     * Inserts when the id is null or not positive, otherwise updates the row with that id, and
     * returns the same object. Any exception is logged and gives null; an insert that failed before
     * its row was written leaves the id as it was. A null or closed connection skips all work
     * silently.
     */
    public static Actividad guardarActividad(Actividad actividadGuardar,
            Connection connection)
    {
        // Keeps the incoming id so the catch can put it back. It is moved to the new id only after
        // the actividad row is confirmed inserted.
        Integer idGuardado = actividadGuardar.id;
        try
        {
            if (connection != null && !connection.isClosed())
            {
                PreparedStatement pstm;
                String query;
                // Null, zero and negative ids all mean a new activity. For example, an id of 0 or
                // -1 takes the insert path and is replaced by a fresh sequence number.
                if (actividadGuardar.id == null || actividadGuardar.id <= 0)
                {
                    Statement stmt = connection.createStatement();
                    // The next sequence value is read before the insert because treePath needs the
                    // id. If the query returned no row, sequenceId would stay at its starting
                    // value of 0.
                    ResultSet rs = stmt.executeQuery("SELECT seq_actividad.nextval FROM DUAL");
                    int sequenceId = 0;
                    while(rs.next())
                    {
                        sequenceId = rs.getInt(1);
                    }
                    rs.close();
                    stmt.close();
                    
                    // The new id is written onto the caller's object at once, since the treePath
                    // switch below reads it.
                    actividadGuardar.id = sequenceId;
                    
                    // objetoTipo picks the table the parent is read from. A value outside 0 to 5
                    // matches no case, so treePath keeps whatever the object already held.
                    switch (actividadGuardar.objetoTipo)
                    {
                        case 0: //PROYECTO
                            Proyecto proyecto = ProyectoDAO.getProyectoPorId(actividadGuardar.objetoId, 
                                    connection);
                            // Each level appends 10000000 + id as decimal text to the parent's
                            // path. For a parent path "10000003" and new id 42 the int 10000042 is
                            // concatenated, giving "1000000310000042". Ids from 0 to 89999999 keep
                            // every segment at eight digits.
                            actividadGuardar.treePath = proyecto.treePath + (10000000 + actividadGuardar.id);
                            break;
                        case 1: //COMPONENTE
                            // Every case follows the same pattern: read the parent by objetoId
                            // from its own DAO on the same connection, then prefix its treePath.
                            Componente componente = ComponenteDAO.getComponentePorId(actividadGuardar.objetoId, 
                                    connection);
                            actividadGuardar.treePath = componente.treePath + (10000000 + actividadGuardar.id);
                            break;
                        case 2: //SUBCOMPONENTE
                            Subcomponente subcomponente = SubComponenteDAO.getSubComponentePorId(actividadGuardar.objetoId, 
                                    connection);
                            actividadGuardar.treePath = subcomponente.treePath + (10000000 + actividadGuardar.id);
                            break;
                        case 3: //PRODUCTO
                            Producto producto = ProductoDAO.getProductoPorId(actividadGuardar.objetoId, 
                                    connection);
                            actividadGuardar.treePath = producto.treePath + (10000000 + actividadGuardar.id);
                            break;
                        case 4: //SUBPRODUCTO
                            Subproducto subproducto = SubproductoDAO.getSubproductoPorId(actividadGuardar.objetoId, 
                                    connection);
                            actividadGuardar.treePath = subproducto.treePath + (10000000 + actividadGuardar.id);
                            break;
                        // An activity can sit under another activity. This reuses
                        // getActividadPorId below with the same connection, so the parent is read
                        // in the caller's session.
                        case 5: //ACTIVIDAD
                            Actividad actividad = getActividadPorId(actividadGuardar.objetoId, 
                                    connection);
                            actividadGuardar.treePath = actividad.treePath + (10000000 + actividadGuardar.id);
                            break;
                    }
                    
                    
                    //INSERTAR ACTIVIDAD
                    query = String.join(" ", 
                            "INSERT INTO actividad(id, nombre, descripcion, fecha_inicio, fecha_fin, porcentaje_avance, usuario_creo,",
                            "usuario_actualizo, fecha_creacion, fecha_actualizacion, estado, actividad_tipoid, snip, programa, subprograma, proyecto, actividad,",
                            "obra, objeto_id, objeto_tipo, duracion, duracion_dimension, pred_objeto_id, pred_objeto_tipo, latitud, longitud, costo, acumulacion_costo,",
                            "renglon, ubicacion_geografica, orden, treePath, nivel, proyecto_base, componente_base, producto_base, fecha_inicio_real, fecha_fin_real,",
                            "inversion_nueva) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
                    // Parameters 1 to 39 follow the column list above in order. Inserting a column
                    // anywhere but the end means renumbering every later bind.
                    pstm = connection.prepareStatement(query);
                    pstm.setInt(1, actividadGuardar.id);
                    pstm.setString(2, actividadGuardar.nombre);
                    pstm.setString(3, actividadGuardar.descripcion);
                    // Dates are converted to java.sql.Date through their epoch milliseconds and
                    // bound as SQL DATE. A missing date binds NULL through setDate.
                    pstm.setDate(4, actividadGuardar.fechaInicio != null? new java.sql.Date(actividadGuardar.fechaInicio.getTime()) : null);
                    pstm.setDate(5, actividadGuardar.fechaFin != null? new java.sql.Date(actividadGuardar.fechaFin.getTime()) : null);
                    pstm.setInt(6, actividadGuardar.porcentajeAvance);
                    pstm.setString(7, actividadGuardar.usuarioCreo);
                    pstm.setString(8, actividadGuardar.usuarioActualizo);
                    pstm.setDate(9, actividadGuardar.fechaCreacion != null? new java.sql.Date(actividadGuardar.fechaCreacion.getTime()) : null);
                    pstm.setDate(10, actividadGuardar.fechaActualizacion != null? new java.sql.Date(actividadGuardar.fechaActualizacion.getTime()) : null);
                    pstm.setInt(11, actividadGuardar.estado);
                    pstm.setInt(12, actividadGuardar.actividadTipoId);
                    // Nullable numeric columns get setNull with an explicit SQL type when the
                    // boxed value is null. setLong and setInt take primitives, so passing a null
                    // wrapper would throw while unboxing.
                    if (actividadGuardar.snip != null)
                    {
                        pstm.setLong(13, actividadGuardar.snip);
                    }
                    else
                    {
                        pstm.setNull(13, java.sql.Types.BIGINT);
                    }
                    if (actividadGuardar.programa != null)
                    {
                        pstm.setInt(14, actividadGuardar.programa);
                    }
                    else
                    {
                        pstm.setNull(14, java.sql.Types.INTEGER);
                    }
                    if (actividadGuardar.subprograma != null)
                    {
                        pstm.setInt(15, actividadGuardar.subprograma);
                    }
                    else
                    {
                        pstm.setNull(15, java.sql.Types.INTEGER);
                    }
                    if (actividadGuardar.proyecto != null)
                    {
                        pstm.setInt(16, actividadGuardar.proyecto);
                    }
                    else
                    {
                        pstm.setNull(16, java.sql.Types.INTEGER);
                    }
                    if (actividadGuardar.actividad != null)
                    {
                        pstm.setInt(17, actividadGuardar.actividad);
                    }
                    else
                    {
                        pstm.setNull(17, java.sql.Types.INTEGER);
                    }
                    if (actividadGuardar.obra != null)
                    {
                        pstm.setInt(18, actividadGuardar.obra);
                    }
                    else
                    {
                        pstm.setNull(18, java.sql.Types.INTEGER);
                    }
                    // objetoId, objetoTipo and duracion have no null branch, so a value must be
                    // present before saving.
                    pstm.setInt(19, actividadGuardar.objetoId);
                    pstm.setInt(20, actividadGuardar.objetoTipo);
                    pstm.setInt(21, actividadGuardar.duracion);
                    pstm.setString(22, actividadGuardar.duracionDimension);
                    if (actividadGuardar.predObjetoId != null)
                    {
                        pstm.setInt(23, actividadGuardar.predObjetoId);
                    }
                    else
                    {
                        pstm.setNull(23, java.sql.Types.INTEGER);
                    }
                    if (actividadGuardar.predObjetoTipo != null)
                    {
                        pstm.setInt(24, actividadGuardar.predObjetoTipo);
                    }
                    else
                    {
                        pstm.setNull(24, java.sql.Types.INTEGER);
                    }
                    pstm.setString(25, actividadGuardar.latitud);
                    pstm.setString(26, actividadGuardar.longitud);
                    // costo is bound as a BigDecimal, keeping its exact decimal value.
                    pstm.setBigDecimal(27, actividadGuardar.costo);
                    // The Java field acumulacionCostoId feeds the column acumulacion_costo; the
                    // two names differ.
                    pstm.setInt(28, actividadGuardar.acumulacionCostoId);
                    if (actividadGuardar.renglon != null)
                    {
                        pstm.setInt(29, actividadGuardar.renglon);
                    }
                    else
                    {
                        pstm.setNull(29, java.sql.Types.INTEGER);
                    }
                    if (actividadGuardar.ubicacionGeografica != null)
                    {
                        pstm.setInt(30, actividadGuardar.ubicacionGeografica);
                    }
                    else
                    {
                        pstm.setNull(30, java.sql.Types.INTEGER);
                    }
                    if (actividadGuardar.orden != null)
                    {
                        pstm.setInt(31, actividadGuardar.orden);
                    }
                    else
                    {
                        pstm.setNull(31, java.sql.Types.INTEGER);
                    }
                    // Stores the treePath computed in the switch, so the parent lookup must run
                    // before this bind.
                    pstm.setString(32, actividadGuardar.treePath);
                    if (actividadGuardar.nivel != null)
                    {
                        pstm.setInt(33, actividadGuardar.nivel);
                    }
                    else
                    {
                        pstm.setNull(33, java.sql.Types.INTEGER);
                    }
                    if (actividadGuardar.proyectoBase != null)
                    {
                        pstm.setInt(34, actividadGuardar.proyectoBase);
                    }
                    else
                    {
                        pstm.setNull(34, java.sql.Types.INTEGER);
                    }
                    if (actividadGuardar.componenteBase != null)
                    {
                        pstm.setInt(35, actividadGuardar.componenteBase);
                    }
                    else
                    {
                        pstm.setNull(35, java.sql.Types.INTEGER);
                    }
                    if (actividadGuardar.productoBase != null)
                    {
                        pstm.setInt(36, actividadGuardar.productoBase);
                    }
                    else
                    {
                        pstm.setNull(36, java.sql.Types.INTEGER);
                    }
                    pstm.setDate(37, actividadGuardar.fechaInicioReal != null? new java.sql.Date(actividadGuardar.fechaInicioReal.getTime()) : null);
                    pstm.setDate(38, actividadGuardar.fechaFinReal != null? new java.sql.Date(actividadGuardar.fechaFinReal.getTime()) : null);
                    // inversionNueva fills the 39th and last placeholder.
                    pstm.setInt(39, actividadGuardar.inversionNueva);
                    // executeUpdate returns the number of rows inserted. Only a positive count
                    // goes on to the actividad_usuario rows.
                    int insertado = pstm.executeUpdate();
                    pstm.close();
                    
                    if (insertado > 0)
                    {
                        // From here on the actividad row exists. A later failure therefore leaves
                        // the new id on the object, although the method still returns null.
                        idGuardado = actividadGuardar.id;
                        //INSERTAR ACTIVIDAD_USUARIO
                        query = String.join(" ", 
                                "INSERT INTO actividad_usuario(actividadid, usuario, usuario_creo, usuario_actualizo, fecha_creacion,",
                                "fecha_actualizacion) VALUES (?, ?, ?, ?, ?, ?)");
                        pstm = connection.prepareStatement(query);
                        // Links the creator to the new activity as both usuario and usuario_creo.
                        // usuario_actualizo and fecha_actualizacion are left NULL because nothing
                        // has been updated yet.
                        pstm.setInt(1, actividadGuardar.id);
                        pstm.setString(2, actividadGuardar.usuarioCreo);
                        pstm.setString(3, actividadGuardar.usuarioCreo);
                        pstm.setString(4, null);
                        pstm.setDate(5, actividadGuardar.fechaCreacion != null? new java.sql.Date(actividadGuardar.fechaCreacion.getTime()) : null);
                        pstm.setDate(6, null);
                        // insertado now holds the count from this actividad_usuario insert, and
                        // the admin row below depends on it.
                        insertado = pstm.executeUpdate();
                        pstm.close();
                        
                        // Also links the user "admin", unless the creator already is admin, which
                        // would repeat the same pair. usuarioCreo must not be null here: equals on
                        // null throws, and the method then returns null after the rows are already
                        // written.
                        if (!actividadGuardar.usuarioCreo.equals("admin") && insertado > 0)
                        {
                            //INSERTAR ACTIVIDAD_USUARIO
                            query = String.join(" ", 
                                    "INSERT INTO actividad_usuario(actividadid, usuario, usuario_creo, usuario_actualizo, fecha_creacion,",
                                    "fecha_actualizacion) VALUES (?, ?, ?, ?, ?, ?)");
                            pstm = connection.prepareStatement(query);
                            pstm.setInt(1, actividadGuardar.id);
                            pstm.setString(2, "admin");
                            // usuario_creo still records the real creator, so the admin link shows
                            // who caused it.
                            pstm.setString(3, actividadGuardar.usuarioCreo);
                            pstm.setString(4, null);
                            pstm.setDate(5, actividadGuardar.fechaCreacion != null? new java.sql.Date(actividadGuardar.fechaCreacion.getTime()) : null);
                            pstm.setDate(6, null);
                            insertado = pstm.executeUpdate();
                            pstm.close();
                        }
                    }
                }
                else
                {
                    //EDITAR ACTIVIDAD
                    query = String.join(" ", 
                            "UPDATE actividad SET nombre=?, descripcion=?, fecha_inicio=?, fecha_fin=?, porcentaje_avance=?, usuario_creo=?,",
                            "usuario_actualizo=?, fecha_creacion=?, fecha_actualizacion=?, estado=?, actividad_tipoid=?, snip=?, programa=?, subprograma=?, proyecto=?,",
                            "actividad=?, obra=?, objeto_id=?, objeto_tipo=?, duracion=?, duracion_dimension=?, pred_objeto_id=?, pred_objeto_tipo=?, latitud=?, longitud=?,",
                            "costo=?, acumulacion_costo=?, renglon=?, ubicacion_geografica=?, orden=?, treePath=?, nivel=?, proyecto_base=?, componente_base=?, producto_base=?,",
                            "fecha_inicio_real=?, fecha_fin_real=?, inversion_nueva=? WHERE id=?");
                    // In the update the id moves to the last placeholder for the WHERE clause, so
                    // every field index is one lower than in the insert. For example, treePath is
                    // bound at 31 here and at 32 there. treePath is written back exactly as the
                    // object holds it and is not recomputed. actividad_usuario is not touched on
                    // this path.
                    pstm = connection.prepareStatement(query);
                    pstm.setString(1, actividadGuardar.nombre);
                    pstm.setString(2, actividadGuardar.descripcion);
                    pstm.setDate(3, actividadGuardar.fechaInicio != null? new java.sql.Date(actividadGuardar.fechaInicio.getTime()) : null);
                    pstm.setDate(4, actividadGuardar.fechaFin != null? new java.sql.Date(actividadGuardar.fechaFin.getTime()) : null);
                    pstm.setInt(5, actividadGuardar.porcentajeAvance);
                    pstm.setString(6, actividadGuardar.usuarioCreo);
                    pstm.setString(7, actividadGuardar.usuarioActualizo);
                    pstm.setDate(8, actividadGuardar.fechaCreacion != null? new java.sql.Date(actividadGuardar.fechaCreacion.getTime()) : null);
                    pstm.setDate(9, actividadGuardar.fechaActualizacion != null? new java.sql.Date(actividadGuardar.fechaActualizacion.getTime()) : null);
                    pstm.setInt(10, actividadGuardar.estado);
                    pstm.setInt(11, actividadGuardar.actividadTipoId);
                    // Nullable numeric columns use the same setNull handling as the insert.
                    if (actividadGuardar.snip != null)
                    {
                        pstm.setLong(12, actividadGuardar.snip);
                    }
                    else
                    {
                        pstm.setNull(12, java.sql.Types.BIGINT);
                    }
                    if (actividadGuardar.programa != null)
                    {
                        pstm.setInt(13, actividadGuardar.programa);
                    }
                    else
                    {
                        pstm.setNull(13, java.sql.Types.INTEGER);
                    }
                    if (actividadGuardar.subprograma != null)
                    {
                        pstm.setInt(14, actividadGuardar.subprograma);
                    }
                    else
                    {
                        pstm.setNull(14, java.sql.Types.INTEGER);
                    }
                    if (actividadGuardar.proyecto != null)
                    {
                        pstm.setInt(15, actividadGuardar.proyecto);
                    }
                    else
                    {
                        pstm.setNull(15, java.sql.Types.INTEGER);
                    }
                    if (actividadGuardar.actividad != null)
                    {
                        pstm.setInt(16, actividadGuardar.actividad);
                    }
                    else
                    {
                        pstm.setNull(16, java.sql.Types.INTEGER);
                    }
                    if (actividadGuardar.obra != null)
                    {
                        pstm.setInt(17, actividadGuardar.obra);
                    }
                    else
                    {
                        pstm.setNull(17, java.sql.Types.INTEGER);
                    }
                    pstm.setInt(18, actividadGuardar.objetoId);
                    pstm.setInt(19, actividadGuardar.objetoTipo);
                    pstm.setInt(20, actividadGuardar.duracion);
                    pstm.setString(21, actividadGuardar.duracionDimension);
                    if (actividadGuardar.predObjetoId != null)
                    {
                        pstm.setInt(22, actividadGuardar.predObjetoId);
                    }
                    else
                    {
                        pstm.setNull(22, java.sql.Types.INTEGER);
                    }
                    if (actividadGuardar.predObjetoTipo != null)
                    {
                        pstm.setInt(23, actividadGuardar.predObjetoTipo);
                    }
                    else
                    {
                        pstm.setNull(23, java.sql.Types.INTEGER);
                    }
                    pstm.setString(24, actividadGuardar.latitud);
                    pstm.setString(25, actividadGuardar.longitud);
                    pstm.setBigDecimal(26, actividadGuardar.costo);
                    pstm.setInt(27, actividadGuardar.acumulacionCostoId);
                    if (actividadGuardar.renglon != null)
                    {
                        pstm.setInt(28, actividadGuardar.renglon);
                    }
                    else
                    {
                        pstm.setNull(28, java.sql.Types.INTEGER);
                    }
                    if (actividadGuardar.ubicacionGeografica != null)
                    {
                        pstm.setInt(29, actividadGuardar.ubicacionGeografica);
                    }
                    else
                    {
                        pstm.setNull(29, java.sql.Types.INTEGER);
                    }
                    if (actividadGuardar.orden != null)
                    {
                        pstm.setInt(30, actividadGuardar.orden);
                    }
                    else
                    {
                        pstm.setNull(30, java.sql.Types.INTEGER);
                    }
                    pstm.setString(31, actividadGuardar.treePath);
                    if (actividadGuardar.nivel != null)
                    {
                        pstm.setInt(32, actividadGuardar.nivel);
                    }
                    else
                    {
                        pstm.setNull(32, java.sql.Types.INTEGER);
                    }
                    if (actividadGuardar.proyectoBase != null)
                    {
                        pstm.setInt(33, actividadGuardar.proyectoBase);
                    }
                    else
                    {
                        pstm.setNull(33, java.sql.Types.INTEGER);
                    }
                    if (actividadGuardar.componenteBase != null)
                    {
                        pstm.setInt(34, actividadGuardar.componenteBase);
                    }
                    else
                    {
                        pstm.setNull(34, java.sql.Types.INTEGER);
                    }
                    if (actividadGuardar.productoBase != null)
                    {
                        pstm.setInt(35, actividadGuardar.productoBase);
                    }
                    else
                    {
                        pstm.setNull(35, java.sql.Types.INTEGER);
                    }
                    pstm.setDate(36, actividadGuardar.fechaInicioReal != null? new java.sql.Date(actividadGuardar.fechaInicioReal.getTime()) : null);
                    pstm.setDate(37, actividadGuardar.fechaFinReal != null? new java.sql.Date(actividadGuardar.fechaFinReal.getTime()) : null);
                    pstm.setInt(38, actividadGuardar.inversionNueva);
                    // The id binds last, matching WHERE id=?.
                    pstm.setInt(39, actividadGuardar.id);
                    // The row count is not checked, so an id that matches no row still returns the
                    // object as given.
                    pstm.executeUpdate();
                    pstm.close();
                }
            }
        }
        catch (Exception e)
        {
            // On any exception the id goes back to the value in idGuardado and null is returned.
            // treePath keeps any value the switch already assigned.
            CLogger.write("1", ActividadDAO.class, e);
            actividadGuardar.id = idGuardado;
            return null;
        }
        
        // Also reached when the connection is null or closed, with no database work done and the
        // object returned unchanged.
        return actividadGuardar;
    }
    
    /**
     * Loads the activity with the given id. When no row matches, it returns a new Actividad with
     * its fields unset rather than null. A closed connection gives the same empty object. Null
     * comes only from an exception, and a null connection counts as one, because isClosed then
     * throws.
     */
    public static Actividad getActividadPorId(Integer actividadId, Connection connection)
    {
        Actividad ret = new Actividad();
        
        try
        {
            if (!connection.isClosed())
            {
                Statement stmt = connection.createStatement();
                // id is unique here, so the loop runs at most once. If several rows ever matched,
                // the last one's values would remain.
                ResultSet rs = stmt.executeQuery(new StringBuilder("SELECT * FROM ACTIVIDAD WHERE id=").append(actividadId).toString());
                while (rs.next())
                {
                    // Columns are read by name, so their order in the table does not matter.
                    ret.id = rs.getInt("id");
                    ret.nombre = rs.getString("nombre");
                    ret.descripcion = rs.getString("descripcion");
                    ret.fechaInicio = rs.getDate("fecha_inicio");
                    ret.fechaFin = rs.getDate("fecha_fin");
                    // getInt turns SQL NULL into 0, so these columns cannot tell NULL from zero,
                    // unlike the getObject reads.
                    ret.porcentajeAvance = rs.getInt("porcentaje_avance");
                    ret.usuarioCreo = rs.getString("usuario_creo");
                    ret.usuarioActualizo = rs.getString("usuario_actualizo");
                    ret.fechaCreacion = rs.getDate("fecha_creacion");
                    ret.fechaActualizacion = rs.getDate("fecha_actualizacion");
                    ret.estado = rs.getInt("estado");
                    ret.actividadTipoId = rs.getInt("actividad_tipoid");
                    // The nullable columns, those that the save binds with setNull, come back as
                    // null when they hold NULL.
                    ret.snip = rs.getObject("snip", Long.class);
                    ret.programa = rs.getObject("programa", Integer.class);
                    ret.subprograma = rs.getObject("subprograma", Integer.class);
                    ret.proyecto = rs.getObject("proyecto", Integer.class);
                    ret.actividad = rs.getObject("actividad", Integer.class);
                    ret.obra = rs.getObject("obra", Integer.class);
                    // objeto_id and objeto_tipo name the parent that the save used to build
                    // treePath.
                    ret.objetoId = rs.getInt("objeto_id");
                    ret.objetoTipo = rs.getInt("objeto_tipo");
                    ret.duracion = rs.getInt("duracion");
                    ret.duracionDimension = rs.getString("duracion_dimension");
                    ret.predObjetoId = rs.getObject("pred_objeto_id", Integer.class);
                    ret.predObjetoTipo = rs.getObject("pred_objeto_tipo", Integer.class);
                    ret.latitud = rs.getString("latitud");
                    ret.longitud = rs.getString("longitud");
                    // costo comes back as a BigDecimal, or null when the column is NULL.
                    ret.costo = rs.getBigDecimal("costo");
                    ret.acumulacionCostoId = rs.getInt("acumulacion_costo");
                    ret.renglon = rs.getObject("renglon", Integer.class);
                    ret.ubicacionGeografica = rs.getObject("ubicacion_geografica", Integer.class);
                    ret.orden = rs.getObject("orden", Integer.class);
                    // JDBC column labels are matched without regard to case, so "treepath" finds
                    // the column the save writes as treePath.
                    ret.treePath = rs.getString("treepath");
                    ret.nivel = rs.getObject("nivel", Integer.class);
                    ret.proyectoBase = rs.getObject("proyecto_base", Integer.class);
                    ret.componenteBase = rs.getObject("componente_base", Integer.class);
                    ret.productoBase = rs.getObject("producto_base", Integer.class);
                    ret.fechaInicioReal = rs.getDate("fecha_inicio_real");
                    ret.fechaFinReal = rs.getDate("fecha_fin_real");
                    ret.inversionNueva = rs.getInt("inversion_nueva");
                }
                rs.close();
                stmt.close();
            }
        }
        catch (Exception e)
        {
            CLogger.write("2", ActividadDAO.class, e);
            // Any failure, including a failure to close, discards the partly filled object and
            // returns null.
            ret = null;
        }
        
        return ret;
    }
}
