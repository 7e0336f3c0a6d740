package market.stub;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * The stand-in market server's catalogue (see MarketServer): the client's newest version, the
 * categories with their pages, and the apps. Loaded from a JSON file (stubs/server/catalogue.json);
 * tests change it in place through MarketServer.catalogue(), and every answer is computed from it.
 */
public final class Catalogue {
    public Client client = new Client();
    public List<Category> categories = new ArrayList<>();
    public List<App> apps = new ArrayList<>();

    /** The newest market client on the server: what check_version offers. */
    public static final class Client {
        public String name = "应用市场";
        public int versionCode;
        public String versionName;
        public String notes;
    }

    /** A home tab; one page shows as a single web page, several as a tabbed page. */
    public static final class Category {
        public String id;
        public String title;
        public List<Page> pages = new ArrayList<>();

        public Category() {
        }

        public Category(String id, String title, String... pageTitles) {
            this.id = id;
            this.title = title;
            for (String pageTitle : pageTitles) {
                Page page = new Page();
                page.title = pageTitle;
                pages.add(page);
            }
        }
    }

    /** A page of a category: its apps ordered by sort ("name", "new" = updateDate, "hot" = downloads). */
    public static final class Page {
        public String title;
        public String sort = "name";
    }

    /** One app; id is its package name, and its APK is built from these fields. */
    public static final class App {
        public String id;
        public String name;
        public String category;
        public int versionCode;
        public String versionName;
        public String news = "";
        public String updateDate = "";
        public int downloads;

        public App() {
        }

        public App(String id, String name, String category, int versionCode, String versionName) {
            this.id = id;
            this.name = name;
            this.category = category;
            this.versionCode = versionCode;
            this.versionName = versionName;
        }
    }

    public static Catalogue load(File file) throws IOException {
        return new Gson().fromJson(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), Catalogue.class);
    }

    public Category category(String id) {
        for (Category category : categories) {
            if (category.id.equals(id)) {
                return category;
            }
        }
        return null;
    }

    public App app(String id) {
        for (App app : apps) {
            if (app.id.equals(id)) {
                return app;
            }
        }
        return null;
    }

    /** The apps of a category in the order its page asks for. */
    public List<App> appsOf(Category category, Page page) {
        List<App> list = new ArrayList<>();
        for (App app : apps) {
            if (category.id.equals(app.category)) {
                list.add(app);
            }
        }
        if ("new".equals(page.sort)) {
            list.sort(Comparator.comparing((App app) -> app.updateDate).reversed());
        } else if ("hot".equals(page.sort)) {
            list.sort(Comparator.comparingInt((App app) -> app.downloads).reversed());
        } else {
            list.sort(Comparator.comparing((App app) -> app.name));
        }
        return list;
    }

    /** Apps whose name or package contains the keyword, ignoring case. */
    public List<App> search(String keyword) {
        String key = keyword.trim().toLowerCase(Locale.ROOT);
        List<App> list = new ArrayList<>();
        for (App app : apps) {
            if (app.name.toLowerCase(Locale.ROOT).contains(key) || app.id.toLowerCase(Locale.ROOT).contains(key)) {
                list.add(app);
            }
        }
        return list;
    }
}
