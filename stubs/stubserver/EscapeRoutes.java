// Stand-in backend server (for the app's http://…/index.php/ backend): escape help (fireEscape records, short-URL service) paths.
package stubserver;

class EscapeRoutes {
	static void register(StubServer s) {
	}
}
