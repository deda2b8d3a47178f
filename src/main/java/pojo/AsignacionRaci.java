/*
 * Plain holder for one asignacion_raci row; the lookup in the tests matches rolRaci without regard
 * to case.
 */
package pojo;

import java.util.Date;

public class AsignacionRaci {
	public Integer id;
	public Integer matrizRaciId;
	public Integer colaboradorId;
	public String rolRaci;
	public Integer objetoId;
	public Integer objetoTipo;
	public String usuarioCreo;
	public String usuarioActualizo;
	public Date fechaCreacion;
	public Date fechaActualizacion;
	public Integer estado;
}
