// Stand-in for the maker's HTTP client tool: access key and secret that requests are signed with.
package com.valdanix.tool.httpclient.credential;

public interface VtxCredential {

    String getAccessKey();

    String getAccessSecret();
}
