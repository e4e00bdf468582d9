// Stand-in for the Facebook SDK (not available here): only passed to Graph callbacks.
package com.facebook;

public class GraphResponse {
}
