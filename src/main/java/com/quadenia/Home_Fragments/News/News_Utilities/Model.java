/*
 * Holds one news list entry as public string fields read by the adapter.
 */
package com.quadenia.Home_Fragments.News.News_Utilities;

public class Model{

    public String id;
    public String title;
    public String summary;
    public String timestamp;
    public String image;

    public Model(){

    }
}
