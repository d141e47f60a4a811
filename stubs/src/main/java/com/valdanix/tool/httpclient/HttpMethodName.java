// Stand-in for the maker's HTTP client tool: request methods.
package com.valdanix.tool.httpclient;

public enum HttpMethodName {
    GET, POST, PUT, DELETE
}
