/*
 * List entry keyed by id with a title; the nested Addon variant also carries a file name.
 */
package com.belvarel.maps.Models;

public class ListItem
{
    public int id;
    public String title;

    public static class Addon extends ListItem
    {
        public String file;
    }
}
