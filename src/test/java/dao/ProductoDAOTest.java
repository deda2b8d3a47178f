/*
 * Checks that a producto's treePath and parent id follow whichever parent is passed: the
 * componente for the new producto here, the subcomponente for the one BaseDatos.arbol saved.
 */
package dao;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Connection;

import org.junit.jupiter.api.Test;

import pojo.Producto;

class ProductoDAOTest {
	@Test
	void guardaProductoBajoComponenteYBajoSubcomponente() throws Exception {
		try (Connection connection = BaseDatos.conexion()) {
			BaseDatos.Arbol arbol = BaseDatos.arbol(connection, "juan");
			Producto producto = BaseDatos.nuevo(Producto.class, "Puente", "juan");
			producto.componenteId = arbol.componente.id;
			producto.subcomponenteId = null;
			ProductoDAO.guardarProducto(producto, arbol.componente, null, connection);
			// With fresh ids the new producto is id 2, so its path is the componente's
			// 1000000110000001 plus 10000002.
			assertEquals(arbol.componente.treePath + (10000000 + producto.id), producto.treePath);
			assertEquals(arbol.subcomponente.treePath + (10000000 + arbol.producto.id), arbol.producto.treePath);
			assertEquals(2, BaseDatos.contar(connection, "SELECT count(*) FROM producto_usuario WHERE productoid=?", producto.id));

			Producto leido = ProductoDAO.getProductoPorId(producto.id, connection);
			assertEquals("Puente", leido.nombre);
			assertEquals(arbol.componente.id, leido.componenteId);
			assertEquals(producto.treePath, leido.treePath);
			// The arbol producto keeps its subcomponenteId when read back.
			assertEquals(arbol.subcomponente.id, ProductoDAO.getProductoPorId(arbol.producto.id, connection).subcomponenteId);
		}
	}
}
