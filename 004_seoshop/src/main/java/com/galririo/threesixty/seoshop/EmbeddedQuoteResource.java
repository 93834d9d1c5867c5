/*
 * Adds no members, so it holds only what Resource defines.
 */
package com.galririo.threesixty.seoshop;

public class EmbeddedQuoteResource extends Resource {
}
