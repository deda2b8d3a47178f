/*
 * Reads a collaborator's id and name parts by id into a new Colaborador.
 */
package dao;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import pojo.Colaborador;

import utilities.CLogger;

public class ColaboradorDAO
{
    /**
     * Returns an empty Colaborador when no row matches, and null when an exception is thrown and
     * logged, for example from a null connection.
     */
    public static Colaborador getColaboradorPorId(int id, Connection connection)
    {
        Colaborador ret = new Colaborador();
        
        try
        {
            if (!connection.isClosed())
            {
                // String.join over a single piece returns that piece unchanged, so the query is
                // the plain concatenation.
                String query = String.join(" ", 
                        "select * from colaborador where id=" + id);
                
                Statement stmt = connection.createStatement();
                ResultSet rs = stmt.executeQuery(query);
                while (rs.next())
                {
                    ret.id = rs.getInt("id");
                    ret.pnombre = rs.getString("pnombre");
                    ret.snombre = rs.getString("snombre");
                    ret.papellido = rs.getString("papellido");
                    ret.sapellido = rs.getString("sapellido");
                }
            }
        }
        catch (Exception e)
        {
            CLogger.write("1", ColaboradorDAO.class, e);
            ret = null;
        }
        
        return ret;
    }
}
