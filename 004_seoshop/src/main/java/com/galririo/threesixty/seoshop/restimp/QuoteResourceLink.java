package com.galririo.threesixty.seoshop.restimp;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.galririo.threesixty.seoshop.EmbeddedQuoteResource;

/**
 * Class for Json Mapping.
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class QuoteResourceLink {
	/**
	 * Only the resource property is mapped; the annotation drops every other key.
	 */
	EmbeddedQuoteResource resource;

	public EmbeddedQuoteResource getResource() {
		return resource;
	}

	public void setResource(EmbeddedQuoteResource resource) {
		this.resource = resource;
	}
}
