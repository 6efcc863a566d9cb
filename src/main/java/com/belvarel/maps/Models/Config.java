/*
 * Holds the banner string parsed from the config JSON.
 */
package com.belvarel.maps.Models;

public class Config
{
    public String banner;
}
