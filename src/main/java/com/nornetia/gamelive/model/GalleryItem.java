package com.nornetia.gamelive.model;

public class GalleryItem {
}
