package com.nornetia.gamelive.model;

public class Auth {
}
