package dao;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Connection;

import org.junit.jupiter.api.Test;

import pojo.Componente;
import pojo.Producto;
import pojo.Subproducto;

class RelecturaTest {
	@Test
	void loLeidoPorIdSeCambiaYSeGuardaDeNuevo() throws Exception {
		try (Connection connection = BaseDatos.conexion()) {
			BaseDatos.Arbol arbol = BaseDatos.arbol(connection, "juan");

			Componente componente = ComponenteDAO.getComponentePorId(arbol.componente.id, connection);
			componente.nombre = "Componente cambiado";
			ComponenteDAO.guardarComponente(componente, null, connection);
			assertEquals("Componente cambiado", ComponenteDAO.getComponentePorId(componente.id, connection).nombre);

			componente = ComponenteDAO.getComponentesPorProyecto(arbol.proyecto.id, connection).get(0);
			componente.nombre = "Componente de la lista";
			ComponenteDAO.guardarComponente(componente, null, connection);
			assertEquals("Componente de la lista", ComponenteDAO.getComponentePorId(componente.id, connection).nombre);

			Producto producto = ProductoDAO.getProductoPorId(arbol.producto.id, connection);
			producto.nombre = "Producto cambiado";
			ProductoDAO.guardarProducto(producto, null, null, connection);
			assertEquals("Producto cambiado", ProductoDAO.getProductoPorId(producto.id, connection).nombre);

			Subproducto subproducto = SubproductoDAO.getSubproductoPorId(arbol.subproducto.id, connection);
			subproducto.nombre = "Subproducto cambiado";
			SubproductoDAO.guardarSubproducto(subproducto, null, connection);
			assertEquals("Subproducto cambiado", SubproductoDAO.getSubproductoPorId(subproducto.id, connection).nombre);
		}
	}
}
