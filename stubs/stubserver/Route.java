// Stand-in backend server (for the app's http://…/index.php/ backend): one path's handler.
package stubserver;

/** Answers one request. A String is written as given, a byte[] raw, anything else as JSON through Gson. */
@FunctionalInterface
public interface Route {
	Object handle(Req req) throws Exception;
}
