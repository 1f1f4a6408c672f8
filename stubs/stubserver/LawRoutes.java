// Stand-in backend server (for the app's http://…/index.php/ backend): law arena (question bank, stars, gold, coins, rewards) paths.
package stubserver;

class LawRoutes {
	static void register(StubServer s) {
	}
}
