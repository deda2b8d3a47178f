/*
 * Plain holder for the id and the four name columns of a colaborador.
 */
package pojo;

public class Colaborador {
	public Integer id;
	public String pnombre;
	public String snombre;
	public String papellido;
	public String sapellido;
}
