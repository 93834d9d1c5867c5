package com.galririo.threesixty.seoshop.restimp;

import com.galririo.threesixty.seoshop.Quote;

public class QuoteResponse {
    /**
     * Null when the reply carries no quote property.
     */
    Quote quote;

    public Quote getQuote() {
        return quote;
    }

    public void setQuote(Quote quote) {
        this.quote = quote;
    }
}
