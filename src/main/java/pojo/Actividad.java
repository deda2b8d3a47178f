/*
 * Plain holder for one actividad row, written and read by ActividadDAO through its public fields;
 * it has no methods, so nothing checks the values before a save.
 */
package pojo;

import java.math.BigDecimal;
import java.util.Date;

public class Actividad {
	public Integer id;
	public String nombre;
	public String descripcion;
	public Date fechaInicio;
	public Date fechaFin;
	public Integer porcentajeAvance;
	public String usuarioCreo;
	public String usuarioActualizo;
	public Date fechaCreacion;
	public Date fechaActualizacion;
	public Integer estado;
	public Integer actividadTipoId;
	public Long snip;
	public Integer programa;
	public Integer subprograma;
	public Integer proyecto;
	public Integer actividad;
	public Integer obra;
	/**
	 * With objetoTipo, names the parent: in the tests tipo 0 to 4 hangs the actividad under the
	 * proyecto, componente, subcomponente, producto or subproducto with this id, and tipo 5 under
	 * another actividad.
	 */
	public Integer objetoId;
	public Integer objetoTipo;
	public Integer duracion;
	public String duracionDimension;
	public Integer predObjetoId;
	public Integer predObjetoTipo;
	public String latitud;
	public String longitud;
	public BigDecimal costo;
	public Integer acumulacionCostoId;
	public Integer renglon;
	public Integer ubicacionGeografica;
	public Integer orden;
	public String treePath;
	public Integer nivel;
	public Integer proyectoBase;
	public Integer componenteBase;
	public Integer productoBase;
	public Date fechaInicioReal;
	public Date fechaFinReal;
	public Integer inversionNueva;
}
