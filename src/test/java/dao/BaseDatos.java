/*
 * Each test opens its own connection, builds objects with nuevo and saves them through the DAOs,
 * parents before children, because a child's save needs the parent's id and treePath; preparar
 * binds positional values for the raw SQL that contar and ejecutar run to set up or check rows.
 */
package dao;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.concurrent.atomic.AtomicInteger;

import pojo.Componente;
import pojo.Producto;
import pojo.Proyecto;
import pojo.Subcomponente;
import pojo.Subproducto;

/**
 * Test helper: a new H2 database in Oracle mode for each connection, built from schema.sql, and
 * new rows with every Integer field but id set, as the insert of each DAO needs, and a saved
 * branch of the plan: proyecto > componente > subcomponente > producto > subproducto.
 */
class BaseDatos {
	/**
	 * Keeps every saved level of the branch so tests can read back its ids and treePaths.
	 */
	static class Arbol {
		Proyecto proyecto;
		Componente componente;
		Subcomponente subcomponente;
		Producto producto;
		Subproducto subproducto;
	}

	/**
	 * Gives each connection a new database name, so tests share no rows and ids restart at 1.
	 */
	private static final AtomicInteger numero = new AtomicInteger();

	static Connection conexion() throws Exception {
		// INIT runs schema.sql as the connection opens, before any DAO call.
		return DriverManager.getConnection("jdbc:h2:mem:prueba" + numero.incrementAndGet()
				+ ";MODE=Oracle;INIT=RUNSCRIPT FROM 'classpath:schema.sql'");
	}

	static <T> T nuevo(Class<T> clase, String nombre, String usuarioCreo) throws Exception {
		T objeto = clase.getDeclaredConstructor().newInstance();
		// getFields sees only public fields; fields of other types, such as the Long snip or the
		// Date and String ones, stay null.
		for (Field campo : clase.getFields()) {
			// id stays null so the DAO inserts a new row; saving an object that has an id updates
			// it instead, as ProyectoDAOTest shows.
			if (campo.getType() == Integer.class && !campo.getName().equals("id")) {
				campo.set(objeto, 1);
			}
		}
		clase.getField("nombre").set(objeto, nombre);
		clase.getField("usuarioCreo").set(objeto, usuarioCreo);
		return objeto;
	}

	static Arbol arbol(Connection connection, String usuarioCreo) throws Exception {
		Arbol arbol = new Arbol();
		arbol.proyecto = ProyectoDAO.guardarProyecto(nuevo(Proyecto.class, "Proyecto", usuarioCreo), connection);
		arbol.componente = nuevo(Componente.class, "Componente", usuarioCreo);
		arbol.componente.proyectoId = arbol.proyecto.id;
		ComponenteDAO.guardarComponente(arbol.componente, arbol.proyecto, connection);
		arbol.subcomponente = nuevo(Subcomponente.class, "Subcomponente", usuarioCreo);
		arbol.subcomponente.componenteId = arbol.componente.id;
		SubComponenteDAO.guardarSubComponente(arbol.subcomponente, arbol.componente, connection);
		arbol.producto = nuevo(Producto.class, "Producto", usuarioCreo);
		// nuevo set both parent ids; clearing componenteId hangs the producto under the
		// subcomponente alone, matching the null componente passed to the save.
		arbol.producto.componenteId = null;
		arbol.producto.subcomponenteId = arbol.subcomponente.id;
		ProductoDAO.guardarProducto(arbol.producto, null, arbol.subcomponente, connection);
		arbol.subproducto = nuevo(Subproducto.class, "Subproducto", usuarioCreo);
		arbol.subproducto.productoId = arbol.producto.id;
		SubproductoDAO.guardarSubproducto(arbol.subproducto, arbol.producto, connection);
		return arbol;
	}

	static PreparedStatement preparar(Connection connection, String query, Object... valores) throws Exception {
		PreparedStatement pstm = connection.prepareStatement(query);
		for (int i = 0; i < valores.length; i++) {
			// JDBC parameters are numbered from 1.
			pstm.setObject(i + 1, valores[i]);
		}
		return pstm;
	}

	static int contar(Connection connection, String query, Object... valores) throws Exception {
		try (PreparedStatement pstm = preparar(connection, query, valores); ResultSet rs = pstm.executeQuery()) {
			// count(*) returns one row even when nothing matches, so the result of next() is not
			// checked.
			rs.next();
			return rs.getInt(1);
		}
	}

	static void ejecutar(Connection connection, String query, Object... valores) throws Exception {
		try (PreparedStatement pstm = preparar(connection, query, valores)) {
			pstm.executeUpdate();
		}
	}
}
