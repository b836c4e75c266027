// Stand-in for the Baidu Map SDK (2.x): MKSuggestionResult, named only as a parameter type of
// MKSearchListener; this stand-in's MKSearch never produces one.
package com.baidu.mapapi.search;

public class MKSuggestionResult {
}
