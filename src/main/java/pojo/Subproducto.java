/*
 * Plain holder for one subproducto row, written and read by SubproductoDAO through its public
 * fields.
 */
package pojo;

import java.math.BigDecimal;
import java.util.Date;

public class Subproducto {
	public Integer id;
	public String nombre;
	public String descripcion;
	public String usuarioCreo;
	public String usuarioActualizo;
	public Date fechaCreacion;
	public Date fechaActualizacion;
	public Integer estado;
	public Long snip;
	public Integer programa;
	public Integer subprograma;
	public Integer proyecto;
	public Integer actividad;
	public Integer obra;
	/**
	 * The parent producto's id; the save takes the treePath from the producto object passed
	 * alongside it.
	 */
	public Integer productoId;
	public Integer subProductoTipoId;
	public Integer unidadEjecutora;
	public String latitud;
	public String longitud;
	public BigDecimal costo;
	public Integer acumulacionCostoId;
	public Integer renglon;
	public Integer ubicacionGeografica;
	public Date fechaInicio;
	public Date fechaFin;
	public Integer duracion;
	public String duracionDimension;
	public Integer orden;
	/**
	 * Extends the producto's path by one segment: 1000000110000001100000011000000110000001 in a
	 * fresh tree.
	 */
	public String treePath;
	public Integer nivel;
	public Integer ejercicio;
	public Integer entidad;
	public Date fechaInicioReal;
	public Date fechaFinReal;
	public Integer inversionNueva;
}
