// Stand-in backend server (for the app's http://…/index.php/ backend): grid management (wghUser, wghJob) paths.
package stubserver;

class WghRoutes {
	static void register(StubServer s) {
	}
}
