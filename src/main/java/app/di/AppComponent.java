package app.di;

/**
 * The application's dependency graph; NetworkComponent implements it.
 */
public interface AppComponent {
}
