// Stand-in backend server (for the app's http://…/index.php/ backend): law arena teams (companies, departments, ranks, team quiz, profiles) paths.
package stubserver;

class LawTeamRoutes {
	static void register(StubServer s) {
	}
}
