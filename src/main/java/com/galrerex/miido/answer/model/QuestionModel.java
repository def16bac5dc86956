package com.galrerex.miido.answer.model;

public class QuestionModel {
}
