// Stand-in backend server (for the app's http://…/index.php/ backend): fire supervision duty (fhjdUser, fhjdTask, fhjdComment, report pages) paths.
package stubserver;

class FhjdRoutes {
	static void register(StubServer s) {
	}
}
