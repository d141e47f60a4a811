// Stand-in for the maker's HTTP client tool: the scheme used when a request URI names none.
package com.valdanix.tool.httpclient;

public enum Protocol {
    HTTP("http"), HTTPS("https");

    private final String scheme;

    Protocol(String scheme) {
        this.scheme = scheme;
    }

    public String getScheme() {
        return scheme;
    }
}
