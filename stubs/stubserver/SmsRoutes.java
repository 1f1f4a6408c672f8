// Stand-in backend server (for the app's http://…/index.php/ backend): SMS help paths.
package stubserver;

class SmsRoutes {
	static void register(StubServer s) {
	}
}
