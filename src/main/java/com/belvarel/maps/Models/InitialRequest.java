/*
 * Pairs the config with a first page of items of type T.
 */
package com.belvarel.maps.Models;

public class InitialRequest<T>
{
    public Config config;
    public PaginatedResponse<T> items;
}
