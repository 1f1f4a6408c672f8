// Stand-in backend server (for the app's http://…/index.php/ backend): home screen (carousel news, home-screen calls) paths.
package stubserver;

class HomeRoutes {
	static void register(StubServer s) {
	}
}
