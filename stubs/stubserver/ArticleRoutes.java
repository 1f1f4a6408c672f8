// Stand-in backend server (for the app's http://…/index.php/ backend): safety-school articles (fireLAS list, detail links, article pages) paths.
package stubserver;

class ArticleRoutes {
	static void register(StubServer s) {
	}
}
