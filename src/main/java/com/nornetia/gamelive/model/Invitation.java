package com.nornetia.gamelive.model;

public class Invitation {
}
