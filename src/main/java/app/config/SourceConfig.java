package app.config;

/**
 * The source side of an ItemBinding. Nothing reads its members; ItemBinding keeps it as an Object.
 */
public class SourceConfig {
}
