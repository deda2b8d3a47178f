/*
 * Looks up one active RACI assignment (estado 1) for an object, a role and an optional baseline
 * filter, and copies its columns into a new AsignacionRaci.
 */
package dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import pojo.AsignacionRaci;

import utilities.CLogger;

public class AsignacionRaciDAO
{
    /**
     * Role matching ignores case, because both the column and the argument are lowercased. A null
     * lineaBase drops the baseline clause and only one parameter is bound. Otherwise lineaBase is
     * matched as a substring, so "12" becomes the pattern "%12%". No match returns an empty
     * object, and any Throwable, including one from a null rol, returns null. When several rows
     * match, the last one read wins.
     */
    public static AsignacionRaci getAsignacionPorRolTarea(Integer objetoId, Integer objetoTipo,
            String rol, String lineaBase, Connection connection)
    {
        AsignacionRaci ret = new AsignacionRaci();
        
        try
        {
            if (!connection.isClosed())
            {
                String query = String.join(" ", 
                        "select * from asignacion_raci a", "where a.objeto_id=" + objetoId, "and a.objeto_tipo=" + objetoTipo, 
                        "and lower(a.rol_raci)=?",
                        "and a.estado = 1",
                        lineaBase != null? "and a.linea_base like ?" : "");
                
                PreparedStatement pstm = connection.prepareStatement(query);
                pstm.setString(1, rol.toLowerCase());
                if (lineaBase != null)
                {
                    pstm.setString(2, "%" + lineaBase + "%");
                }
                ResultSet rs = pstm.executeQuery();
                while (rs.next())
                {
                    ret.id = rs.getInt("id");
                    ret.matrizRaciId = rs.getInt("matriz_raciid");
                    ret.colaboradorId = rs.getInt("colaboradorid");
                    ret.rolRaci = rs.getString("rol_raci");
                    ret.objetoId = rs.getInt("objeto_id");
                    ret.objetoTipo = rs.getInt("objeto_tipo");
                    ret.usuarioCreo = rs.getString("usuario_creo");
                    ret.usuarioActualizo = rs.getString("usuario_actualizo");
                    ret.fechaCreacion = rs.getDate("fecha_creacion");
                    ret.fechaActualizacion = rs.getDate("fecha_actualizacion");
                    ret.estado = rs.getInt("estado");
                }
            }
        }
        catch (Throwable e)
        {
            CLogger.write("1", AsignacionRaciDAO.class, e);
            ret = null;
        }
        
        return ret;
    }
}
