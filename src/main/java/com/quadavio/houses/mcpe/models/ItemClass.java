/*
 * Empty model with only a no-argument constructor, holding no data.
 */
package com.quadavio.houses.mcpe.models;

public class ItemClass {

    public ItemClass() {
    }

}
