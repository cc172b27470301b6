// Stand-in for the Facebook SDK's GraphResponse: a Graph API answer (the app reads only the JSON handed beside it).
package com.facebook;

public class GraphResponse {
    GraphResponse() {
    }
}
