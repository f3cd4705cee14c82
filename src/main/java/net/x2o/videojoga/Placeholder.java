/*
 * An empty final class with no members beyond the implicit public constructor.
 */
package net.x2o.videojoga;

final public class Placeholder {
	
}
